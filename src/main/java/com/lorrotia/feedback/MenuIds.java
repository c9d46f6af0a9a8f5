/*
 * Integer ids for two menu resources, kept as mutable static fields.
 */
package com.lorrotia.feedback;

public final class MenuIds {
	public static int image_menu=0x7f0d0000;
	public static int menu=0x7f0d0001;
}

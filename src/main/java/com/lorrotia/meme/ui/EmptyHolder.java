/*
 * Declares an empty class with no fields or methods.
 */
package com.lorrotia.meme.ui;

class EmptyHolder {

}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lorrotia.meme.utils.lazy;

class ImageLoadMarker {
}

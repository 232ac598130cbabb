// Replacement for Android-Image-Cropper's option types (see CropImage).
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }
}

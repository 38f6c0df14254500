// Stand-in for SliderAnimations of the image slider (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}

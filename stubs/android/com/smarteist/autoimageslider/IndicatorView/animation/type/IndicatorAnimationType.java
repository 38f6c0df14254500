// Stand-in for IndicatorAnimationType of the image slider (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}

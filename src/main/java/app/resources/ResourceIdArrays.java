package app.resources;

import com.Ruanmengdashi.R;

/** Attribute sets of the app's own views, as obtainStyledAttributes takes them. */
public class ResourceIdArrays {

    /** CirclePercentView: 0 circle colour, 1 width divisor of the ring, 2 arc colour. */
    public static final int[] circlePercentView = R.styleable.CirclePercentView;
}

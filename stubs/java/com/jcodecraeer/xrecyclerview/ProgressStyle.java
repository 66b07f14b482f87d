// Stand-in for XRecyclerView's ProgressStyle: the spinner style numbers the app passes
// (the stand-in's header and footer show text, so the style is kept but not drawn).
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int SquareSpin = 4;
    public static final int BallSpinFadeLoader = 22;
}

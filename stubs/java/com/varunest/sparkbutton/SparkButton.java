// Stand-in for the spark-button library's SparkButton: an image button whose checked state is shown
// by its tint (red when checked, grey when not); playAnimation gives a short pop. Taps only reach
// the click listener the code sets.
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SparkButton extends ImageView {

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        setColorFilter(checked ? 0xFFE53935 : 0xFF9E9E9E, PorterDuff.Mode.SRC_IN);
    }

    public void playAnimation() {
        setScaleX(0.7f);
        setScaleY(0.7f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}

/*
 * An ImageView whose measured height always equals its measured width.
 */
package ncis.noone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

  public SquareImageView(Context context) {
    super(context);
  }

  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override 
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Lets ImageView measure first, then replaces the height with the measured width, so a result
    // 240 pixels wide becomes 240 by 240 whatever the height spec asked for.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();
    setMeasuredDimension(width, width);
  }
}

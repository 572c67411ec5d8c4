// Stand-in for TriangleLabelView (jp.shts.android.library): a coloured triangle in the view's top
// left corner with a short text along its diagonal.
package jp.shts.android.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleLabelView extends View {
    private final Paint mTriangle = new Paint(Paint.ANTI_ALIAS_FLAG), mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mPrimaryText = "";

    public TriangleLabelView(Context context) {
        this(context, null);
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        // The XML attributes reach only View here, unlike TriangleLabelView, which reads its
        // colours, texts and corner from them.
        super(context, attrs);
        mTriangle.setColor(0xFFE84E40);
        mText.setColor(Color.WHITE);
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTriangleBackgroundColor(int color) {
        mTriangle.setColor(color);
        invalidate();
    }

    public void setPrimaryText(String text) {
        mPrimaryText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(0, h);
        mPath.close();
        canvas.drawPath(mPath, mTriangle);
        canvas.save();
        canvas.rotate(-45, w / 4f, h / 4f);
        canvas.drawText(mPrimaryText, w / 4f, h / 4f - (mText.ascent() + mText.descent()) / 2, mText);
        canvas.restore();
    }
}

/*
 * Draws a circular timer dial made of a track arc, a progress arc covering progress/max of the
 * sweep, centred text, and a thumb drawable at the end of the progress arc. initAttributes reads
 * the XML attributes once, clamps them and builds the three paints. onMeasure then sets the square
 * size, centre, radius, arc bounds and thumb offsets, onSizeChanged sets the text box, and onDraw
 * paints from that shared state. Only setProgress, setArcColor and setProgressColor ask for a
 * redraw themselves; changes made by any other setter appear at the next draw.
 */
package com.alvelio.coupon.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alvelio.coupon.R;

import app.common.Logger;
import app.common.QuestionnaireHelper;

public class SeekArc extends View {


    private int max = 100;
    private int progress = 0;
    private int progressWidth = 4;
    private int arcWidth = 2;
    private int startAngle = 0;
    private int sweepAngle = 360;
    private int arcRotation = 0;
    private boolean roundedEdges = false;
    private boolean touchEnabled = true;
    private boolean clockwise = true;
    private boolean enabled = true;
    /**
     * Preferred edge length in pixels; measureDimension never lets either side grow past it.
     */
    private int timerSizePx;
    private boolean drawForward = true;
    private int textSize;
    private int textColor;
    private String text;

    private final int defaultStartAngle = -90;

    /**
     * radius, the thumb offsets and the centre are set in onMeasure and stay zero until the first
     * measure pass.
     */
    private int radius = 0;
    private int thumbOffsetX, thumbOffsetY;
    private Drawable thumb;
    /**
     * Degrees of the sweep covered by the progress, recomputed whenever progress or the sweep
     * changes through these methods.
     */
    private float progressAngle = 0;
    private RectF arcBounds = new RectF();

    private Paint arcPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private int centerX;
    private int centerY;

    /**
     * Sentinel that updateProgress ignores, keeping the current progress.
     */
    private static int UNSET_PROGRESS = -1;
    private RectF textBounds = new RectF();

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, R.attr.seekArcStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        Logger.logInfo("Initialising SeekArc");

        Resources res = getResources();
        float density = context.getResources().getDisplayMetrics().density;
        timerSizePx = context.getResources().getDimensionPixelSize(R.dimen.coupon_seekArcContainer_maxHeight);

        int arcColor = res.getColor(R.color.SeekArcProgress_timer_color_default);
        int progressColor = res.getColor(R.color.SeekArcDefaultLight);
        int textColor = res.getColor(R.color.red);

        thumb = res.getDrawable(R.drawable.seek_arc_control_selector);
        // With density 2 the default of 4 becomes 8 px; a progressWidth attribute then replaces it
        // with its own pixel value.
        progressWidth = (int) (progressWidth * density);

        if (attrs != null) {
            // Attribute initialization
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekArc, defStyle, 0);

            Drawable thumb = typedArray.getDrawable(R.styleable.SeekArc_thumb);
            if (thumb != null) {
                this.thumb = thumb;
            }

            // Bounds centred on the origin make the drawable sit centred on the point onDraw
            // translates to.
            int thumbHalfHeight = this.thumb.getIntrinsicHeight() / 2;
            int thumbHalfWidth = this.thumb.getIntrinsicWidth() / 2;
            this.thumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);

            max = typedArray.getInteger(R.styleable.SeekArc_max, max);
            progress = typedArray.getInteger(R.styleable.SeekArc_progress, progress);
            progressWidth = (int) typedArray.getDimension(R.styleable.SeekArc_progressWidth, progressWidth);
            arcWidth = (int) typedArray.getDimension(R.styleable.SeekArc_arcWidth, arcWidth);
            startAngle = typedArray.getInt(R.styleable.SeekArc_startAngle, startAngle);
            sweepAngle = typedArray.getInt(R.styleable.SeekArc_sweepAngle, sweepAngle);
            arcRotation = typedArray.getInt(R.styleable.SeekArc_rotation, arcRotation);
            roundedEdges = typedArray.getBoolean(R.styleable.SeekArc_roundEdges, roundedEdges);
            touchEnabled = typedArray.getBoolean(R.styleable.SeekArc_touchInside, touchEnabled);
            clockwise = typedArray.getBoolean(R.styleable.SeekArc_clockwise, clockwise);
            enabled = typedArray.getBoolean(R.styleable.SeekArc_enabled, enabled);
            drawForward = typedArray.getBoolean(R.styleable.SeekArc_arcDrawForward, drawForward);

            arcColor = typedArray.getColor(R.styleable.SeekArc_arcColor, arcColor);
            progressColor = typedArray.getColor(R.styleable.SeekArc_progressColor, progressColor);
            text = "";
            textSize = (int) typedArray.getDimension(R.styleable.SeekArc_textSize, textSize);
            textColor = typedArray.getColor(R.styleable.SeekArc_textColor, textColor);

            typedArray.recycle();
        }

        // For example, progress 150 with max 100 becomes 100, and a sweep of 400 becomes 360.
        progress = (progress > max) ? max : progress;
        progress = (progress < 0) ? 0 : progress;

        sweepAngle = (sweepAngle > 360) ? 360 : sweepAngle;
        sweepAngle = (sweepAngle < 0) ? 0 : sweepAngle;

        // For example, progress 30, max 120 and a sweep of 270 give 67.5 degrees.
        progressAngle = (progress / (float) max) * sweepAngle;

        // Unlike the sweep, an out-of-range start resets to 0 rather than to the nearer bound, so
        // both 450 and -90 become 0.
        startAngle = (startAngle > 360) ? 0 : startAngle;
        startAngle = (startAngle < 0) ? 0 : startAngle;

        // This runs after the attributes are read, so when it applies it overrides any arcColor
        // and textColor set in XML.
        if (QuestionnaireHelper.isConsentRegistered()) {
            // Questionnaire consent registered: use the consented colours
            arcColor = res.getColor(R.color.SeekArcProgress_timer_color_questionnaire_consented);
            textColor = res.getColor(R.color.SeekArcProgress_text_color_questionnaire_consented);
        }

        // Arc's color
        arcPaint = new Paint();
        arcPaint.setColor(arcColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);

        // Progress's color
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);

        if (roundedEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }


        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * Caps the size at viewSize: EXACTLY and AT_MOST both take the smaller of the spec size and
     * viewSize, and an unspecified mode takes viewSize. For example, EXACTLY 600 with viewSize 400
     * gives 400.
     */
    private int measureDimension(int measureSpec, int viewSize) {

        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = Math.min(size, viewSize);
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(viewSize, size);

        } else {
            result = viewSize;
        }

        return result;
    }

    private void updateProgress(int pvProgress, boolean pvFromUser) {
        // Only -1 returns early; other negatives clamp, so -5 sets progress to 0.
        if (pvProgress == UNSET_PROGRESS)
            return;

        pvProgress = (pvProgress > max) ? max : pvProgress;
        pvProgress = (pvProgress < 0) ? 0 : pvProgress;

        progress = pvProgress;
        progressAngle = (progress / (float) max) * sweepAngle;

        updateThumbPosition();

        invalidate();
    }

    private void updateThumbPosition() {
        // The extra 90 is there because onDraw subtracts the offsets from the centre. With start
        // 0, rotation 0 and progress 25 of 100 on a 360 sweep, progressAngle is 90 and thumbAngle
        // is 180. The offsets become (-radius, 0), which puts the thumb at the 3 o'clock end of
        // the progress arc.
        int thumbAngle = (int) (startAngle + progressAngle + arcRotation + 90);
        if (!drawForward) {
            // The backward arc's thumb, as onMeasure places it.
            thumbAngle = -((int) progressAngle + startAngle + (arcRotation - 180) + 90);
        }
        thumbOffsetX = (int) (radius * Math.cos(Math.toRadians(thumbAngle)));
        thumbOffsetY = (int) (radius * Math.sin(Math.toRadians(thumbAngle)));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Passes the view's pressed or focused state to a stateful thumb, such as a selector, so
        // it shows the matching image.
        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            thumb.setState(state);
        }
        invalidate();
    }

    public int getArcColor() {
        return arcPaint.getColor();
    }

    public int getArcRotation() {
        return arcRotation;
    }

    public int getArcWidth() {
        return arcWidth;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressPaint.getColor();
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public int getStartAngle() {
        return startAngle;
    }


    public int getSweepAngle() {
        return sweepAngle;
    }


    /**
     * Returns this view's own flag; in this class it only decides whether onDraw paints the thumb.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The scale comes first, so the arcs, text and thumb are all mirrored around the arc's
        // centre.
        if (!clockwise) {
            // Mirror horizontally for a counter-clockwise arc
            canvas.scale(-1, 1, arcBounds.centerX(), arcBounds.centerY());
        }

        // Draw the arcs
        final int arcStart = startAngle - 90 + arcRotation;
        final int arcSweep = sweepAngle;
        // arcStart is shifted by -90 because canvas angle 0 is at 3 o'clock, so start 0 with no
        // rotation begins at 12 o'clock. When drawing backward, negative sweeps run both arcs the
        // other way from that same start.
        if (drawForward) {
            canvas.drawArc(arcBounds, arcStart, arcSweep, false, arcPaint);
            canvas.drawArc(arcBounds, arcStart, progressAngle, false, progressPaint);
        } else {
            canvas.drawArc(arcBounds, arcStart, -arcSweep, false, arcPaint);
            canvas.drawArc(arcBounds, arcStart, -progressAngle, false, progressPaint);
        }

        //draw text
        float startY = textBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // Subtracting half of ascent plus descent centres the text vertically; ascent -30 and
        // descent 8 put the baseline 11 px below the box centre.
        float startX = textBounds.centerX();
        canvas.drawText(text, startX, startY, textPaint);

        // The thumb is drawn last because the translate moves the canvas for everything drawn
        // after it.
        if (enabled) {
            // Draw the thumb nail
            canvas.translate(centerX - thumbOffsetX, centerY - thumbOffsetY);
            thumb.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec, timerSizePx);
        int height = measureDimension(heightMeasureSpec, timerSizePx);

        // Both sides are capped at timerSizePx, and the smaller one is used for both, so the view
        // is square.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);

        centerX = centerY = (int) (min * 0.5f);
        // Only the left padding shrinks the arc: min 400 with left padding 20 gives diameter 380,
        // radius 190 and bounds from (10,10) to (390,390).
        int arcDiameter = min - getPaddingLeft();
        radius = arcDiameter / 2;
        float top = min / 2 - (arcDiameter / 2);
        float left = min / 2 - (arcDiameter / 2);
        arcBounds.set(left, top, left + arcDiameter, top + arcDiameter);

        // Same angle rule as updateThumbPosition, applied with the newly measured radius.
        if (drawForward) {
            int thumbAngle = (int) progressAngle + startAngle + arcRotation + 90;
            thumbOffsetX = (int) (radius * Math.cos(Math.toRadians(thumbAngle)));
            thumbOffsetY = (int) (radius * Math.sin(Math.toRadians(thumbAngle)));
        } else {
            int thumbAngle = (int) progressAngle + startAngle + (arcRotation - 180) + 90;
            thumbOffsetX = (int) (radius * Math.cos(Math.toRadians(-thumbAngle)));
            thumbOffsetY = (int) (radius * Math.sin(Math.toRadians(-thumbAngle)));
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The text box is the square inside the arc stroke; w 400, h 300 and stroke 2 give radius
        // 150, textRadius 149 and bounds (1,1,299,299).
        final float diameter = Math.min(w, h);
        final float radius = diameter / 2.0f;
        final float textRadius = radius - arcPaint.getStrokeWidth() / 2.0f;

        textBounds.set(
                radius - textRadius, radius - textRadius, radius + textRadius, radius + textRadius);
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setArcRotation(int arcRotation) {
        this.arcRotation = arcRotation;
        updateThumbPosition();
    }

    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
        arcPaint.setStrokeWidth(arcWidth);
    }

    public void setClockwise(boolean isClockwise) {
        clockwise = isClockwise;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * progress and progressAngle keep their values; the new max takes effect at the next
     * setProgress or setSweepAngle.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        progressPaint.setStrokeWidth(progressWidth);
    }

    public void setRoundedEdges(boolean isEnabled) {
        roundedEdges = isEnabled;
        arcPaint.setStrokeCap(isEnabled ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
        progressPaint.setStrokeCap(isEnabled ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
    }

    public void setStartAngle(int startAngle) {
        // Not clamped as in initAttributes; only the thumb offsets are refreshed.
        this.startAngle = startAngle;
        updateThumbPosition();
    }

    public void setSweepAngle(int sweepAngle) {
        // Not clamped here; progressAngle is rescaled so progress keeps its fraction of the new
        // sweep.
        this.sweepAngle = sweepAngle;
        progressAngle = (progress / (float) max) * sweepAngle;
        updateThumbPosition();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        // Takes a colour resource id, not a colour value, and resolves it through the resources.
        this.textColor = getResources().getColor(textColor);
        textPaint.setColor(this.textColor);
    }

    public void setTimerSizePx(int theSizePx) {
        // Read at the next measure pass; nothing here asks for a new layout.
        timerSizePx = theSizePx;
    }
}

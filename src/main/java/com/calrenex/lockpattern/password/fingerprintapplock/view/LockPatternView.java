/*
 * Draws the 3x3 unlock grid and turns touches into an ordered list of cells. Touch events pass
 * through detectAndAddHit and addCell, which fill the pattern list and drawn grid, start per-cell
 * radius and line animations, and report to the OnPatternListener; onDraw then paints path lines
 * and dots from that state. Size-dependent values come from onSizeChanged, so drawing and hit
 * testing are only correct after layout. The pattern is saved as a digit string and rebuilt from
 * it on restore.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.PatternTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid on which the user draws an unlock pattern. Cells and the path are drawn with the
 * pattern theme's bitmaps and colours, or as plain circles when the theme has none.
 */
public class LockPatternView extends View {
    /**
     * Indexed [row][column]; each entry lives for the whole life of the view and is only reset,
     * never replaced.
     */
    private final CellState[][] cellStates = new CellState[3][3];
    /**
     * Mirrors the pattern list, giving an O(1) check that a cell is already used; it must be kept
     * in step with pattern.
     */
    private final boolean[][] drawn = new boolean[3][3];
    /**
     * Cells in the order drawn; each appears at most once, so the list never holds more than nine.
     */
    private final ArrayList<PatternDot> pattern = new ArrayList<>(9);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnPatternListener listener;
    /**
     * True between the first hit of a gesture and the lift or cancel; it controls the rubber-band
     * line to the finger.
     */
    private boolean inProgress;
    /**
     * In stealth mode the path, the selected look of cells and the cell animations are all hidden
     * while the pattern is still recorded.
     */
    private boolean stealthMode;
    private boolean tactileFeedback;
    /**
     * -1 means no finger position yet; onDraw checks fingerX >= 0 before drawing the line to the
     * finger.
     */
    private float fingerX = -1, fingerY = -1;
    private float cellWidth, cellHeight;
    private Bitmap dotBitmap, selectedBitmap;
    private int dotColor, pathColor;
    /**
     * Both radii stay 0 until onSizeChanged sets them from the cell size.
     */
    float activatedRadius;
    float normalRadius;
    Interpolator interpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    public LockPatternView(Context context) {
        this(context, null);
    }

    /**
     * The vibrate and stealth settings are read once here; later changes need the setters.
     */
    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                cellStates[r][c] = new CellState();
            }
        }
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        tactileFeedback = AppPrefs.isVibrateEnabled(context);
        stealthMode = AppPrefs.isStealthMode(context);
        Theme current = ThemeManager.getInstance().getCurrentTheme();
        // A missing theme or a non-pattern theme falls back to the default pattern theme, so the
        // view always has colours to draw with.
        if (current == null || current.getThemeType() != Theme.THEME_PATTERN) {
            current = ThemeManager.getInstance().createDefaultPatternTheme();
        }
        setTheme(current);
    }

    public void setTheme(Theme t) {
        // A theme of another class is wrapped as a PatternTheme, so bitmaps and colours are always
        // read through the pattern accessors.
        PatternTheme theme = t instanceof PatternTheme ? (PatternTheme) t : new PatternTheme(t);
        dotBitmap = theme.getDotBitmap();
        selectedBitmap = theme.getSelectedBitmap();
        dotColor = theme.getDotColor();
        pathColor = theme.getPathColor();
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setInStealthMode(boolean enabled) {
        stealthMode = enabled;
        invalidate();
    }

    /** The same string for every caller: one digit row*3+column per cell, in drawing order. */
    public static String patternToString(List<PatternDot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (PatternDot dot : pattern) {
            // Each cell is one digit 0-8: cells (0,0), (1,1), (2,2) give "048".
            // onRestoreInstanceState decodes this format.
            sb.append(dot.row * 3 + dot.column);
        }
        return sb.toString();
    }

    public void clearPattern() {
        // The listener is told after the state is already empty, so it sees a blank grid.
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        inProgress = false;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                drawn[r][c] = false;
                CellState state = cellStates[r][c];
                // Cancelling the line animation keeps it from moving a line end for a cell that is
                // no longer in the pattern.
                if (state.animator != null) {
                    state.animator.cancel();
                    state.animator = null;
                }
                // Before the first layout this writes 0, and onSizeChanged later replaces it.
                state.radius = normalRadius;
            }
        }
        invalidate();
    }

    /**
     * Static helper that animates one cell's radius from one value to another; the end listener is
     * attached only when an end action is given.
     */
    static void animateRadius(LockPatternView view, float from, float to, long durationMs,
                              Interpolator interpolator, CellState state, Runnable endAction) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new PatternRadiusUpdater(view, state));
        if (endAction != null) {
            animator.addListener(new RunOnEndListener(view, endAction));
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(durationMs);
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no size given by the parent, the view asks for 300dp, which is 900px at density 3.
        int fallback = (int) (300 * getResources().getDisplayMetrics().density);
        int w = resolveSize(fallback, widthMeasureSpec);
        int h = resolveSize(fallback, heightMeasureSpec);
        int size = Math.min(w, h);
        // Exact dimensions are kept as given; any other is cut down to the smaller side so the
        // grid tends to be square. Width EXACTLY 1080 and height AT_MOST 1500 at density 3 give
        // 1080x900.
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? w : size,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? h : size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Padding is taken off before splitting into thirds, so cell centres stay inside the
        // padded area.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / 3f;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / 3f;
        float cell = Math.min(cellWidth, cellHeight);
        // All sizes scale from the smaller cell side: a 900px square with no padding gives cell
        // 300, normal radius 30, active radius 48 and a stroke of 18.
        normalRadius = cell * 0.1f;
        activatedRadius = cell * 0.16f;
        pathPaint.setStrokeWidth(cell * 0.06f);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                cellStates[r][c].radius = normalRadius;
            }
        }
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth * column + cellWidth / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight * row + cellHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In stealth mode no lines are drawn and every dot is painted unselected.
        boolean showPath = !stealthMode;
        if (showPath && !pattern.isEmpty()) {
            pathPaint.setColor(pathColor);
            PatternDot prev = null;
            for (PatternDot dot : pattern) {
                if (prev != null) {
                    CellState state = cellStates[dot.row][dot.column];
                    // While a cell's line is animating, the segment ends at the animated point
                    // instead of the cell centre, so the line appears to grow towards the new
                    // cell.
                    float endX = state.animator != null ? state.x : centerX(dot.column);
                    float endY = state.animator != null ? state.y : centerY(dot.row);
                    canvas.drawLine(centerX(prev.column), centerY(prev.row), endX, endY, pathPaint);
                }
                prev = dot;
            }
            // prev is not null here because the pattern is not empty; this is the line from the
            // last cell to the finger during a drag.
            if (inProgress && fingerX >= 0) {
                canvas.drawLine(centerX(prev.column), centerY(prev.row), fingerX, fingerY, pathPaint);
            }
        }
        float cell = Math.min(cellWidth, cellHeight);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // A cell looks selected only when it is in the pattern and the path is shown.
                boolean hit = drawn[r][c] && showPath;
                float radius = cellStates[r][c].radius;
                Bitmap bitmap = hit ? selectedBitmap : dotBitmap;
                // normalRadius is 0 until the first layout, and the check keeps the ratio below
                // from dividing by it.
                if (bitmap != null && normalRadius > 0) {
                    // Bitmaps scale with the animated radius: with cell 300, half is 90 at normal
                    // radius and 144 at the active radius, where 48/30 is 1.6.
                    float half = cell * 0.3f * radius / normalRadius;
                    rect.set(centerX(c) - half, centerY(r) - half, centerX(c) + half, centerY(r) + half);
                    canvas.drawBitmap(bitmap, null, rect, paint);
                } else {
                    paint.setColor(hit ? pathColor : dotColor);
                    // A selected dot is never drawn smaller than the active radius, even before
                    // its grow animation has started.
                    canvas.drawCircle(centerX(c), centerY(r), hit ? Math.max(radius, activatedRadius) : radius, paint);
                }
            }
        }
    }

    private PatternDot hitCell(float x, float y) {
        // A touch counts within 35% of a cell side from a centre: 105px for 300px cells.
        float reach = Math.min(cellWidth, cellHeight) * 0.35f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c), dy = y - centerY(r);
                if (dx * dx + dy * dy <= reach * reach) {
                    // A touch on an already drawn cell gives null, so passing back over a cell
                    // never adds it twice.
                    return drawn[r][c] ? null : PatternDot.of(r, c);
                }
            }
        }
        return null;
    }

    private boolean detectAndAddHit(float x, float y) {
        PatternDot cell = hitCell(x, y);
        if (cell == null) {
            return false;
        }
        // The first hit of a gesture marks it in progress and fires onPatternStart exactly once
        // per gesture.
        if (!inProgress) {
            inProgress = true;
            // Keeps a pager around the view (the lock screen's) from taking the drawing as a swipe.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        if (!pattern.isEmpty()) {
            PatternDot last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            // An even step in both directions means a cell lies exactly between: from (0,0) to
            // (2,2) it is (1,1), and from (0,0) to (0,2) it is (0,1). A step of 0 in both cannot
            // happen, because the new cell is undrawn and the last one is drawn.
            if (dr % 2 == 0 && dc % 2 == 0) {
                // Java integer division truncates towards zero, so negative steps also land on the
                // middle: from (2,2) to (0,0), -2/2 is -1, giving (1,1).
                int midRow = last.row + dr / 2, midCol = last.column + dc / 2;
                if (!drawn[midRow][midCol]) {
                    addCell(PatternDot.of(midRow, midCol));
                }
            }
        }
        // The skipped middle cell is added first, so the order stays the order in which the finger
        // crossed the cells.
        addCell(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return true;
    }

    private void addCell(PatternDot cell) {
        PatternDot prev = pattern.isEmpty() ? null : pattern.get(pattern.size() - 1);
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        // Stealth mode skips both animations, so the cell keeps its normal radius and no line
        // animator is stored.
        if (!stealthMode) {
            CellState state = cellStates[cell.row][cell.column];
            animateRadius(this, normalRadius, activatedRadius, 96L, interpolator, state, new PatternAnimationStarter(this, state));
            if (prev != null) {
                float fromX = centerX(prev.column), fromY = centerY(prev.row);
                // The growing line starts at the previous centre, and the update listener moves
                // state.x and state.y towards this cell's centre.
                state.x = fromX;
                state.y = fromY;
                ValueAnimator line = ValueAnimator.ofFloat(0f, 1f);
                line.addUpdateListener(new PatternPointInterpolator(this, state, fromX, centerX(cell.column), fromY, centerY(cell.row)));
                line.addListener(new PatternAnimEndListener(this, state));
                line.setInterpolator(interpolator);
                line.setDuration(100L);
                // Storing the animator is what makes onDraw use the moving end point and lets
                // resetPattern cancel it.
                state.animator = line;
                line.start();
            }
        }
        if (listener != null) {
            // The listener gets a copy, so later changes to the pattern do not change the list it
            // holds.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch throws away the previous pattern, so each gesture starts from an
                // empty grid.
                resetPattern();
                fingerX = event.getX();
                fingerY = event.getY();
                detectAndAddHit(fingerX, fingerY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The batched in-between points are tested too, so a fast swipe across a cell
                // still hits it between two events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                fingerX = event.getX();
                fingerY = event.getY();
                detectAndAddHit(fingerX, fingerY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift without any hit reports nothing; otherwise the drawn pattern stays on
                // screen until it is cleared or a new touch begins.
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    invalidate();
                    if (listener != null) {
                        listener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded and reported, but only if it had already hit a
                // cell.
                if (inProgress) {
                    resetPattern();
                    if (listener != null) {
                        listener.onPatternCancelled();
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The pattern goes into the saved state as its digit string, along with both flags.
        return new SavedState(super.onSaveInstanceState(), patternToString(pattern), stealthMode, tactileFeedback);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        resetPattern();
        // Restored cells are marked drawn but not animated; a digit such as '4' gives index 4,
        // which is row 1, column 1.
        for (char ch : ss.pattern.toCharArray()) {
            int index = ch - '0';
            drawn[index / 3][index % 3] = true;
            pattern.add(PatternDot.of(index / 3, index % 3));
        }
        stealthMode = ss.stealthMode;
        tactileFeedback = ss.tactileFeedback;
    }

    public interface OnPatternListener {
        void onPatternComplete(List<PatternDot> pattern);

        default void onPatternStart() {
        }

        default void onPatternCleared() {
        }

        default void onPatternCellAdded(List<PatternDot> pattern) {
        }

        default void onPatternCancelled() {
        }
    }

    /** One cell of the grid. The nine instances are shared. */
    public static class PatternDot {
        /**
         * Cells are made once in the static block, so of() always returns the same instance for a
         * position and cells can be compared by reference.
         */
        private static final PatternDot[][] CELLS = new PatternDot[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new PatternDot(r, c);
                }
            }
        }

        final int row;
        final int column;

        private PatternDot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static PatternDot of(int row, int column) {
            // Row and column must each be 0-2; any other value throws
            // ArrayIndexOutOfBoundsException.
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /** Animation state of one cell: its dot radius and the end of the line growing towards it. */
    static class CellState {
        /**
         * The radius set by the grow animation and read by onDraw; it goes back to normalRadius on
         * reset.
         */
        float radius;
        /**
         * The moving end of the line towards this cell, meaningful only while animator is set.
         */
        float x, y;
        /**
         * The current line animation, or null when none is running or it has been cancelled.
         */
        ValueAnimator animator;
    }

    static class SavedState extends View.BaseSavedState {
        /**
         * Parcelable requires a static CREATOR field for the framework to rebuild this state from
         * a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        final String pattern;
        final boolean stealthMode;
        final boolean tactileFeedback;

        SavedState(Parcelable superState, String pattern, boolean stealthMode, boolean tactileFeedback) {
            super(superState);
            this.pattern = pattern;
            this.stealthMode = stealthMode;
            this.tactileFeedback = tactileFeedback;
        }

        SavedState(Parcel in) {
            super(in);
            // The fields are read in the order writeToParcel writes them, with the booleans stored
            // as 1 or 0.
            pattern = in.readString();
            stealthMode = in.readInt() != 0;
            tactileFeedback = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(pattern);
            dest.writeInt(stealthMode ? 1 : 0);
            dest.writeInt(tactileFeedback ? 1 : 0);
        }
    }
}

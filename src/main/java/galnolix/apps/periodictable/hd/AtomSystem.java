package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a Bohr model of an atom: the nucleus with the element symbol and one orbit per shell
 * with its electrons, which can turn around the nucleus.
 */
public class AtomSystem extends View {

	private int[] shells = new int[0];
	private String symbol = "";
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint orbit = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint electron = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean animating;
	/** Animated time in ms before the current run, and the start of the current run. */
	private long elapsed, started;

	public AtomSystem(Context context) {
		this(context, null);
	}

	public AtomSystem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AtomSystem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float d = getResources().getDisplayMetrics().density;
		fill.setColor(Color.LTGRAY);
		orbit.setStyle(Paint.Style.STROKE);
		orbit.setStrokeWidth(d);
		orbit.setColor(Color.GRAY);
		electron.setColor(0xFF1565C0);
		text.setColor(Color.BLACK);
		text.setTextAlign(Paint.Align.CENTER);
		text.setFakeBoldText(true);
	}

	/** Sets the electron counts ("2 8 14 2"), the symbol and the nucleus colour. */
	public void setData(String electronsPerShell, String symbol, int color) {
		String[] counts = electronsPerShell.split(" ");
		shells = new int[counts.length];
		for (int i = 0; i < counts.length; i++) {
			shells[i] = Integer.parseInt(counts[i]);
		}
		this.symbol = symbol;
		fill.setColor(color);
		invalidate();
	}

	/** Starts turning the electrons. */
	public void startAnimation() {
		if (animating) return;
		animating = true;
		started = SystemClock.uptimeMillis();
		postInvalidateOnAnimation();
	}

	/** Stops the electrons where they are. */
	public void stopAnimation() {
		if (!animating) return;
		elapsed += SystemClock.uptimeMillis() - started;
		animating = false;
		invalidate();
	}

	public boolean isAnimating() {
		return animating;
	}

	/** A square as wide as the available width, 240dp if unspecified. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (240 * getResources().getDisplayMetrics().density)
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(w, resolveSize(w, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float d = getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float dot = 3 * d;
		float max = Math.min(cx, cy) - dot - d;
		if (max <= 0) return;
		float nucleus = shells.length == 0 ? max : max * 0.25f;
		double t = (elapsed + (animating ? SystemClock.uptimeMillis() - started : 0)) / 1000.0;
		for (int i = 0; i < shells.length; i++) {
			float r = nucleus + (max - nucleus) * (i + 1) / shells.length;
			canvas.drawCircle(cx, cy, r, orbit);
			// Inner shells turn faster: one turn in 4 s for the first, 2 s more per shell.
			double phase = 2 * Math.PI * t / (4 + 2 * i);
			for (int j = 0; j < shells[i]; j++) {
				double a = phase + 2 * Math.PI * j / shells[i];
				canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), dot, electron);
			}
		}
		canvas.drawCircle(cx, cy, nucleus, fill);
		text.setTextSize(nucleus * (symbol.length() > 2 ? 0.7f : 0.9f));
		canvas.drawText(symbol, cx, cy - (text.ascent() + text.descent()) / 2, text);
		if (animating) {
			postInvalidateOnAnimation();
		}
	}
}

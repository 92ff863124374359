package de.nornelin.gen;

import de.nornelin.nativ.Nativ;

/**
 * handler for scaling and scrolling views with one or two fingers and mouse.
 * supports moving for single (mouse) drag and zoom by two fingers.
 * forwards scrolling and forwards scaling via View.setRotateScale and View.setCenter
 */
public class ScaleScrollHandler {

	public static final int ZOOM_AUTO = 0;
	public static final int ZOOM_MANUAL = 1;
	public static final int ZOOM_OFF = 2;

	// active fingers
	private long activeTouchID1 = -1;
	private long activeTouchID2 = -1;

	// finger coordinates
	private JvPoint touchPos1 = null;
	private JvPoint touchPos2 = null;

	// last finger position (2nd is not recorded)
	private JvPoint scrollPos = null;
	// is a single finger drag currently happening
	private boolean scrollStarted = false;

	// last measured distance between 2 fingers
	private float distance = 0;

	// scaling currently active via fingers
	private boolean scaleStarted = false;

	// center between 2 fingers at start of scaling (context point)
	private JvPoint scaleStartAt = new JvPoint();

	// manual or automatic zoom behavior
	private int zoomMode = ZOOM_MANUAL;
	JavaView view;

	// actual scale
	private float scale = 1;
	// maximum scale
	private float maxScale = 1;
	// minimum scale
	private float minScale = 1;
	// initial scale for touch / mouse auto-scale
	private float prefScale = 1;

	// time in ms when the first finger was lifted in auto or off mode
	private long scaleInStart = 0;

	public ScaleScrollHandler(JavaView view)
	{
		this.view = view;
		scrollRect = new Rectangle(view.getWidth(), view.getHeight());
	}
	private Rectangle scrollRect;

	/**
	 * set the scroll area to scroll inside
	 * @param x left coordinate in pix
	 * @param y top coordinate in pix
	 * @param width area width in pix
	 * @param height area height in pix
	 */
	public void setScrollrect(int x, int y, int width, int height)
	{
		scrollRect.setBounds(x, y, width, height);
		JvPoint p = view.getCenter();
		checkScrollPos(p, scale);
		startBoardScale(scale, p, null, false);
	}

	/**
	 * set global scale factor.
	 * clipped to min/max scale
	 * @param scale scale value >0
	 */
	public void setScale(float scale)
	{
		if (scale != this.scale) {
			scale = Math.max(minScale, Math.min(scale, maxScale));
			this.scale = scale;
			JvPoint p = view.getCenter();
			checkScrollPos(p, this.scale);
			startBoardScale(scale, p, null, false);
		}
	}

	/**
	 *
	 * @return actual zoom factor (scale)
	 */
	public float getScale()
	{
		return scale;
	}

	/**
	 * sets minimum scale (zoom out level)
	 * @param minScale factor -> 0<factor<1
	 */
	public void setMinScale(float minScale)
	{
		this.minScale = minScale;
	}

	/**
	 *
	 * @return returns scale for "most away" state
	 */
	public float getMinScale()
	{
		return minScale;
	}

	/**
	 * maximum zoom value
	 * @param maxScale >1
	 */
	public void setMaxScale(float maxScale)
	{
		this.maxScale = maxScale;
	}

	public float getMaxScale()
	{
		return maxScale;
	}

	public void handleScaleScroll(GeneralMotionEvent gme)
	{
		int x=gme.lastX;
		int y=gme.lastY;
		// Scaling by fingers only exists in manual mode, so any other mode drops a running pinch
		// before this event is handled.
		scaleStarted &= zoomMode == ZOOM_MANUAL;
		if (gme.lastAction == GeneralMotionEvent.ACTION_DOWN && zoomMode != ZOOM_OFF) {
			// The first finger always takes slot 1. A second finger takes slot 2 only in manual
			// mode. A third concurrent touch is ignored.
			if ((activeTouchID1 == -1 || activeTouchID1 == gme.lastId)) {
				if (activeTouchID1 == -1)
					activeTouchID1 = gme.lastId;
			} else if (activeTouchID2 == -1 || activeTouchID2 == gme.lastId) {
				if (zoomMode == ZOOM_MANUAL) {
					activeTouchID2 = gme.lastId;
				}
			} else {
				return;
			}
			// When the second finger lands, scaling starts from the midpoint and spacing of both
			// fingers. The single finger scroll anchor is dropped so the pinch does not also
			// scroll.
			if (gme.lastId == activeTouchID2) {
				touchPos2 = new JvPoint(gme.lastScreenX, gme.lastScreenY);
				scaleStarted = true;
				scaleStartAt.setLocation((touchPos1.x + touchPos2.x) / 2, (touchPos1.y + touchPos2.y) / 2);
				distance = getFingerDistance();
				scrollPos=null;
				return;
			} else {
				if (gme.lastId == activeTouchID1) {
					touchPos1 = new JvPoint(gme.lastScreenX, gme.lastScreenY);
				}
			}
		} else if (gme.lastAction == GeneralMotionEvent.ACTION_UP || gme.lastAction == GeneralMotionEvent.ACTION_CANCEL) {
			switch (zoomMode) {
			case ZOOM_AUTO:
			case ZOOM_OFF:
				// Auto and off modes track one finger only. Lifting it stamps scaleInStart, and
				// that blocks the auto zoom-in on every later touch.
				if (activeTouchID1 == gme.lastId) {
					activeTouchID1 = -1;
					scaleInStart = System.currentTimeMillis();
				} else
					return;
				break;
			case ZOOM_MANUAL:
				if (activeTouchID1 == gme.lastId) {
					// If the first finger lifts while a second is down, the second becomes finger
					// 1. The old id moves to slot 2 so the check below clears it.
					if (activeTouchID2 > -1) {
						long tmpId = activeTouchID1;
						activeTouchID1 = activeTouchID2;
						touchPos1 = touchPos2;
						activeTouchID2 = tmpId;
					}
					else {
						activeTouchID1 = -1;
						touchPos1 = null;
						if (scaleStarted) {
							// end scaling, and the drag it began from, here
							scaleStarted = false;
							scrollStarted = false;
							return;
						}
					}

				}
				if (activeTouchID2 == gme.lastId) {
					activeTouchID2 = -1;
					touchPos2 = null;
					return;
				}
				break;
			default:
				break;
			}
		}
		// In auto mode the first touch zooms to prefScale around the touched point and animates
		// there. It happens only once, because scaleInStart stays 0 until the first lift.
		if (!scrollStarted && scaleInStart == 0 && zoomMode == ZOOM_AUTO && gme.lastAction == GeneralMotionEvent.ACTION_DOWN) {
			JvPoint p = new JvPoint(view.getWidth() / 2 + (int)((view.getWidth() / 2 - x) * prefScale),
				view.getHeight() / 2 + (int)((view.getHeight() / 2 - y) * prefScale));
			checkScrollPos(p, prefScale);
			startBoardScale(prefScale, p, null, true);
			scrollStarted = true;
		}
		if (zoomMode != ZOOM_OFF) {
			if (gme.lastAction == GeneralMotionEvent.ACTION_DOWN && scrollPos == null && activeTouchID2 == -1) {

				scrollPos = new JvPoint(gme.lastScreenX, gme.lastScreenY);
			} else if (gme.lastAction == GeneralMotionEvent.ACTION_MOVE) {
				if (!scrollStarted && scrollPos != null) {
					float dist = getDistance(scrollPos.x, scrollPos.y, gme.lastScreenX, gme.lastScreenY);
					// A drag starts scrolling only after moving more than 0.12 density units, so
					// small jitter on a tap does not scroll.
					if (dist / Nativ.getDensity()>0.12) {
						scrollStarted = true;
					}
				}
				if (scrollStarted && !scaleStarted) {
					JvPoint p = view.getCenter();
					// The center moves by the finger delta in screen pixels, so the board follows
					// the finger.
					p.x += gme.lastScreenX - scrollPos.x;
					p.y += gme.lastScreenY - scrollPos.y;
					checkScrollPos(p, scale);
					scrollPos.setLocation(gme.lastScreenX, gme.lastScreenY);
					doBoardScroll(p);
				}
				if (zoomMode == ZOOM_MANUAL) {
					if (activeTouchID1 == gme.lastId) {
						touchPos1.setLocation(gme.lastScreenX, gme.lastScreenY);
					} else if (activeTouchID2 == gme.lastId) {
						touchPos2.setLocation(gme.lastScreenX, gme.lastScreenY);
					}
					if (scaleStarted && activeTouchID2 != -1) {
						float newDistance = getFingerDistance();
						// The new scale is proportional to the finger spacing. For example, scale
						// 1 with the spacing going from 100 to 150 gives 1.5, clipped to min/max.
						float f = scale / distance * newDistance;
						if (f > maxScale) {
							f = maxScale;
						}
						if (f < minScale) {
							f = minScale;
						}
						if (scale != f) {
							// The center shifts by the midpoint movement times the new scale, so
							// the content under the fingers stays put while zooming.
							JvPoint p = new JvPoint(
								view.getCenter().x - (int)((scaleStartAt.x - (touchPos1.x + touchPos2.x) / 2) * f),
								view.getCenter().y - (int)((scaleStartAt.y - (touchPos1.y + touchPos2.y) / 2) * f));
							scaleStartAt.setLocation((touchPos1.x + touchPos2.x) / 2, (touchPos1.y + touchPos2.y) / 2);
							checkScrollPos(p, f);
							startBoardScale(f, p, null, false);
						}
						// The distance is stored even when the scale was clipped, so the next step
						// measures from the current spacing.
						distance = newDistance;
					}
				}
			} else if (gme.lastAction == GeneralMotionEvent.ACTION_UP || gme.lastAction == GeneralMotionEvent.ACTION_CANCEL) {
				scrollPos = null;
				if (scrollStarted) {
					scrollStarted = false;
				}

			}
		}
	}
	/**
	 * Both touch positions must be set, which holds only while two fingers are active.
	 */
	private float getFingerDistance() {
		return getDistance(touchPos1.x, touchPos1.y, touchPos2.x, touchPos2.y);
	}
	float getDistance(int x1, int y1, int x2, int y2) {
		int a = (x2 - x1);
		int b = (y1 - y2);
		return (float)Math.sqrt(a * a + b * b);
	}

	/**
	 * called after scroll done. can be replaced
	 * @param p target center point
	 */
	public void doBoardScroll(JvPoint p)
	{
		view.setCenter(p);
	}

	/**
	 * does the actual scaling/scrolling, optionally via animation
	 */
	void startBoardScale(float scale, JvPoint center, String property, boolean animate) {
		if (animate) {
			NativAnimation anim = new NativAnimation(view);
			anim.setRotateScale(scale, scale, 0);
			anim.setType(NativAnimation.TYPE_MIXANIM);
			anim.setCenter(center);
			anim.setDuration(5);
			if (property != null)
				anim.setProperty(property, true);
			view.addAnimation(anim);
		} else {
			view.setRotateScale(scale, scale, 0);
			view.setCenter(center);
		}
		this.scale = scale;
	}

	/**
	 * check and clip the scroll position for invisible areas
	 * @param p in: scroll position to check. outpar: scroll position clipped to visible view area
	 */
	void checkScrollPos(JvPoint p, float scale)
	{
		int w2, h2;
		w2 = (int)(view.getWidth() / 2 * scale);
		h2 = (int)(view.getHeight() / 2 * scale);
		double srw2 = scrollRect.getWidth()/2.0;
		double srh2 = scrollRect.getHeight()/2.0;
		double srcx = scrollRect.getX() + scrollRect.getWidth() / 2.0;
		double srcy = scrollRect.getY() + scrollRect.getHeight() / 2.0;
		if (p.x < srcx + srw2 - w2)
			p.x = (int)(srcx + srw2 - w2);
		else if (p.x > srcx -srw2 + w2)
			p.x = (int)(srcx -srw2 + w2);
		if (p.y < srcy + srh2 - h2)
			p.y = (int) (srcy + srh2 - h2);
		else if (p.y > srcy -srh2 + h2)
			p.y = (int) (srcy -srh2 + h2);
	}
}

/*
 * Abstract view that acts as a push button or an on/off switch, depending on type. motionEvent()
 * tracks a touch: pressing inside shows the pressed state, and releasing inside calls action().
 * Releasing outside, or a cancel, restores the state held before the press. Subclasses supply the
 * drawing, the action and the rectangle that counts as inside.
 */
package de.nornelin.gen;

public abstract class Button extends JavaView {
    static final int   TYPE_BUTTON = 0;
    static final int   TYPE_SWITCH = 1;
    static final int   STATE_ON       = 0;
    static final int   STATE_OFF      = 1;
    static final int   STATE_PRESSED  = 2;
    String  text = "";
    int actionId;
    boolean enabled = true;
    int type = TYPE_BUTTON;
    int state = STATE_OFF;
    /**
     * State before the current press, restored when the press does not end in an action.
     */
    int     rememberState = STATE_OFF;
    Dimension d, ds;
    
    
    public Button(String text, int centerX, int centerY, int w, int h) {
       super(new Rectangle(0, 0, w, h));
       d = new Dimension();
       ds = new Dimension();
       setCenter(centerX, centerY);
       this.text = text;
       updateState();
    }

    @Override
    public void motionEvent(GeneralMotionEvent event) {
        if (enabled) {

            Rectangle buttonRect = getInnerRect();

            // lastAction: 0 = down, 1 = up, 3 = cancel
            if (event.lastAction == GeneralMotionEvent.ACTION_DOWN) {
                rememberState = state;
                // A press outside the rect leaves state unchanged but still records it, so the
                // later up restores the same value.
                if (buttonRect.contains(event.lastX, event.lastY)) state = STATE_PRESSED;
                updateState();
            } else if (event.lastAction == GeneralMotionEvent.ACTION_UP) {
                if (state == STATE_PRESSED && buttonRect.contains(event.lastX, event.lastY)) {
                    if (type == TYPE_BUTTON) state = STATE_OFF;
                    else                     state = (rememberState == STATE_OFF) ? STATE_ON : STATE_OFF;
                    action();
                } else {
                    state = rememberState;
                }
                updateState();
            }
            else if (event.lastAction == GeneralMotionEvent.ACTION_CANCEL) {
                state = rememberState;
                updateState();
            }
        }

    }
    
    
    private void updateState() {
        // Each case sets both dimensions to 0 by 0; a state outside the three constants matches no
        // case and only repaints.
        switch (state) {
            case STATE_ON:
          
               d.setSize(0, 0);
               ds.setSize(0, 0);
                break;
            case STATE_OFF:
             
                d.setSize(0, 0);
                ds.setSize(0, 0);
                break;
            case STATE_PRESSED:
              
                d.setSize(0, 0);
                ds.setSize(0, 0);
                break;
        }
       
        repaint();
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateState();
    }
    
    public void setType(int type) {
        // A press in progress is kept; otherwise the state is reset to off for the new type.
        if (state != STATE_PRESSED) state = STATE_OFF;
        this.type = type;
        updateState();
    }
    
    public void setState(int state) {
        this.state = state;
        updateState();
    }
    
    public int getState() {
        return state;
    }
    
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
        repaint();
    }
    
    public abstract void action();
    
    @Override
    public abstract void draw(Object gr);

    public abstract Rectangle getInnerRect();
}

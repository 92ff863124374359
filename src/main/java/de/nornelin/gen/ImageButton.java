/*
 * An ImageView that calls receiver.action(action) when pressed while enabled, and shows half
 * opacity while disabled.
 */
package de.nornelin.gen;

import de.nornelin.menu.Factory;

public class ImageButton extends ImageView {
    protected ActionReceiver receiver;
    public int action;
    protected boolean enabled = true;
    public ImageButton(String image,int action,ActionReceiver receiver,double resizeScale){
        super(image,resizeScale);
        this.action=action;
        this.receiver=receiver;
    }
    public ImageButton(String image,int action,ActionReceiver receiver) {
        this(image,action,receiver,Factory.getResizeScale());
    }
    @Override
    public void motionEvent(GeneralMotionEvent evt) {
        // 0 = pointer down
        if(enabled&&evt.lastAction==GeneralMotionEvent.ACTION_DOWN) {
            if(receiver!=null)
                receiver.action(action);
        }
    }

    public void setEnabled(boolean enabled) {
        // Only a change of state has an effect. A visible button fades its alpha through an
        // animation of duration 5, and a hidden one gets the alpha set directly.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (isVisible()) {
                NativAnimation anim = new NativAnimation(this);
                anim.setType(NativAnimation.TYPE_MIXANIM);
                anim.setDuration(5);
                anim.setAlpha(!enabled ? 0.5f : 1f);
                addAnimation(anim);
            } else
                setAlpha(!enabled ? 0.5f : 1f);
        }

    }

    public boolean isEnabled() {
        return enabled;
    }

    public ActionReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(ActionReceiver receiver) {
        this.receiver = receiver;
    }
}

/*
 * An EditText that draws its JavaView peer beneath the text and edits delete and digit keys
 * itself. onCreateInputConnection wraps the keyboard's input connection, so those key events reach
 * ICWrapper.sendKeyEvent, which rebuilds the text around the selection. setTextInputListener
 * installs a length limit taken from the listener. AOnEditorActionListener reads the same
 * listener.
 */
package de.nornelin.nativ.android;

import android.content.Context;
import android.graphics.Canvas;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.gen.TextInputListener;

public class AEditText  extends EditText implements IAView{

	
	public Object peer;
	int centerX, centerY;
	/**
	 * Set by setTextInputListener; AOnEditorActionListener calls shouldReturn on it.
	 */
	public TextInputListener tiListener;
	public AEditText(Context context,Object peer) {
		super (context);
		this.peer=peer;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas){ 
		if (peer instanceof JavaView) {
			// Translating by the scroll offset keeps the peer drawing fixed to the visible area
			// while the text scrolls.
			float x = getScrollX(); 
			float y = getScrollY(); 
			canvas.save();
			canvas.translate(x, y);
			((JavaView)peer).draw(canvas);
			canvas.restore();
		}
		super.onDraw(canvas);
	}
	
	
	@Override
	public InputConnection onCreateInputConnection (EditorInfo outAttrs){
		return new ICWrapper(super.onCreateInputConnection(outAttrs));
	}
	
	private class ICWrapper  extends InputConnectionWrapper {

		public ICWrapper(InputConnection target) {
			// The true flag makes the wrapped connection mutable.
			super(target, true);
		}
		
		@Override
		public boolean sendKeyEvent(KeyEvent event){
			// DEL and digit events return true on both key down and key up, but only key up edits,
			// so key down is consumed without effect.
			boolean ret=true;
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL){
				if (event.getAction() == KeyEvent.ACTION_UP){
					 int pos= getSelectionStart();
					 int pos2 = getSelectionEnd();
					 String txt=(AEditText.this).getText().toString();
					 String filtered="";
					 int len=AEditText.this.getText().length();
					 // A selection dragged backwards has start after end; swapping makes pos the
					 // lower bound.
					 if (pos2<pos){
						int x=pos;
						pos=pos2;
						pos2=x;
					 } 
					 // Example: with "1234" and the cursor at 2, the result is "1" + "34" = "134"
					 // with the cursor at 1. At position 0 nothing happens.
					 if (pos==pos2){
						 if (pos>0) {
							 filtered=txt.substring(0, pos-1);
							 if (len>pos2)
								 filtered=filtered+txt.substring(pos2);
							 AEditText.this.setText(filtered);
							 AEditText.this.setSelection(pos-1);
						 }
					 } else {
						 // Example: selection 1..3 in "1234" gives "1" + "4" = "14" with the
						 // cursor at 1.
						 if (pos>0)
							 filtered=txt.substring(0, pos );
						 if (len>pos2)
							 filtered=filtered+txt.substring(pos2);
						 AEditText.this.setText(filtered);
						 AEditText.this.setSelection(pos);
					 }
				}
			} else if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
					if (event.getAction() == KeyEvent.ACTION_UP){
						int pos= getSelectionStart();
						int pos2 = getSelectionEnd();
						String txt=(AEditText.this).getText().toString();
						String filtered="";
						int len=AEditText.this.getText().length();
						if (pos2<pos){
							int x=pos;
							pos=pos2;
							pos2=x;
						} 
						if (pos>0)
							filtered=txt.substring(0, pos );
						// The digit comes from the keycode offset, so KEYCODE_7 inserts "7" in
						// place of the selection.
						filtered=filtered+String.valueOf(event.getKeyCode()-KeyEvent.KEYCODE_0);
						if (len>pos2)
							filtered=filtered+txt.substring(pos2);
						AEditText.this.setText(filtered);
						// setText passes through the length filter, so the text can be shorter
						// than pos+1; the min keeps the cursor in range.
						AEditText.this.setSelection(Math.min(pos+1, AEditText.this.length()));
					}				
			} else{
				ret=super.sendKeyEvent(event);
			}
			return ret;
		}
	}
	
	
	public void setTextInputListener(TextInputListener tiListener){
		this.tiListener=tiListener;
		InputFilter[] filter=new InputFilter[1];
		// The limit comes from the listener for this peer and replaces every earlier filter.
		// tiListener must be non-null here.
		filter[0]=new InputFilter.LengthFilter(tiListener.getMaxLength(peer));
		setFilters(filter);

	}	

	
	@Override
	public Rectangle getPeerFrame() {
		return ((JavaView)peer).frame;
	}
	
	@Override
	public JavaView getPeer(){
		return (JavaView)peer;
	}
	
	@Override
	public int getCenterX() {
		return centerX;
	}
	@Override
	public int getCenterY() {
		return centerY;
	}
	@Override
	public void setCenter(int x, int y) {		
		centerX=x;
		centerY=y;
	}	
}

/*
 * Handles the keyboard's editor action for AEditText fields. It calls shouldReturn on the field's
 * TextInputListener with its peer, hides the soft keyboard and returns true. For any other
 * TextView it returns false, leaving the default handling in place.
 */
package de.nornelin.nativ.android;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class AOnEditorActionListener  implements TextView.OnEditorActionListener {

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean ret=false;
		
		if (v instanceof AEditText){
			AEditText aet=(AEditText) v;
			if (aet.tiListener != null)
				aet.tiListener.shouldReturn(aet.peer);
			InputMethodManager imm =  (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);			
			ret=true;
		}
		return ret;
	}

	
	
}

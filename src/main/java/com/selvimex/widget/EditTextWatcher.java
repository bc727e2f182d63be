package com.selvimex.widget;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Debounces typing in one EditText and passes the final text to the listener on the UI thread once
 * typing pauses.
 */
public class EditTextWatcher
{
	private Activity activity ;
	private String    text;
	
	private long last_text_edit = 0;
	private int check_delay = 1500;
	Handler handler = new Handler();
	
	boolean already_queried = false;
	private boolean skipIfAlreadyQueried = false;
	public EditTextChangeListener editTextChangeListener = null;
	//when set, the next pending check is skipped once instead of notifying the listener
	public static boolean removeListenerForOnce = false;
	
	//uses the default delay of 1500 ms
    public EditTextWatcher(Activity activity, EditText editText, EditTextChangeListener editTextChangeListener,boolean skipIfAlreadyQueried)
    {
    	this.activity                = activity;
    	this.editTextChangeListener = editTextChangeListener;
    	this.skipIfAlreadyQueried    = skipIfAlreadyQueried;
    	
    	setListener(editText,-1);
    }
    
    //delays above 500 ms are used as given, otherwise the default of 1500 ms applies
    public EditTextWatcher(Activity activity, EditText editText, EditTextChangeListener editTextChangeListener,int delay,boolean skipIfAlreadyQueried)
    {
    	this.activity                = activity;
    	this.editTextChangeListener = editTextChangeListener;
    	this.skipIfAlreadyQueried    = skipIfAlreadyQueried;
    	
    	setListener(editText,delay);
    }
	
	
	private void setListener(EditText editText,final int delay)
	{
		check_delay = delay>500 && delay<1500 ? delay : 1500;
		if(editText !=null)
		{
			editText.addTextChangedListener
			(		
					new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,int after){}
						
						@Override
						public void afterTextChanged(Editable editable)
						{
							text = editable.toString();
							// Every edit replaces the pending check; only a check that sees no newer edit
							// than this timestamp can notify.
							last_text_edit = System.currentTimeMillis();
							handler.removeCallbacks(input_finish_checker);
											
							// A delay of 500 or less, including the -1 from the short constructor,
							// becomes 1500 ms.
							if(delay>500)
							{
								handler.postDelayed(input_finish_checker, delay);
							}
							else
							{
								handler.postDelayed(input_finish_checker, 1500);
							}
						}
					}
			);	
		}
	}
    
	
    private Runnable input_finish_checker = new Runnable() 
    {
        @Override
        public void run() 
        {
            // Passes only when more than the delay less 500 ms, at most 1000 ms, has gone by since the
            // last edit.
            if (System.currentTimeMillis() > (last_text_edit + check_delay - 500))
            {
            	if(!removeListenerForOnce)
            	{
            		if(!already_queried)
            		{
            			if(skipIfAlreadyQueried)
            			{
            				// already_queried is never cleared in this class, so with this option
            				// the listener fires at most once.
            				already_queried = true;
            			}
            			
            			//to perform action
            			if(activity!=null)
            			{
            				activity.runOnUiThread(new Runnable()
            				{
								@Override
								public void run() 
								{
									if(editTextChangeListener!=null)
									{
										// text is read when this runs, so it holds the latest edit
										// at that moment.
										editTextChangeListener.OnEditTextChanged(text);
									}
								}
            				});
            			}
            		}
            	}
            	else
            	{
            		// The flag is static, so the first check to pass in any watcher consumes it.
            		removeListenerForOnce = false;
            	}
            }
        }
    };
}

/*
 * Spinner that keeps its item-selected listener to itself and calls it from setSelection. When its
 * window regains focus, it asks the attached FormDefinitionFragment to reload the questions for
 * that fragment's current group and child indices.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragmentOld;

/**
 * Spinner that also notifies its listener when the already selected position is selected again.
 */
public class MySpinner extends Spinner {
	FormDefinitionFragment fragment;
	/**
	 * Stored here and never handed to the base Spinner, so the base class's own selection events
	 * do not reach it; only setSelection calls it.
	 */
	OnItemSelectedListener listener;
	FormDefinitionFragmentOld fragmentOld;
public FormDefinitionFragmentOld getFragmentOld() {
		return fragmentOld;
	}
	public void setFragmentOld(FormDefinitionFragmentOld fragmentOld) {
		this.fragmentOld = fragmentOld;
	}
	public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (position == this.getSelectedItemPosition()) {
           // Called with null parent and view and id 0; a listener must be set first, or this
           // throws NullPointerException.
           listener.onItemSelected(null, null, position, 0);
        }
    }

    @Override
    public void setOnItemSelectedListener(
    		OnItemSelectedListener onItemSelectedListener) {
        this.listener = onItemSelectedListener;
    }
    public void setFragment(FormDefinitionFragment  formfragment)
    {
    	fragment = formfragment;
    }
    
    
    /**
     * Call fragment function to set questions and questionIndex when focus changes. 
     */
  @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// setFragment must have been called before the window gains focus, or the fragment access
    	// throws NullPointerException.
    	if(hasFocus){
    		fragment.setQuestions(fragment.groupIndex,fragment.childIndex);
    		fragment.setQuestionsCount();
    	}
    }
 
}

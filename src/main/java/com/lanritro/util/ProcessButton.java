package com.lanritro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/*
 * A button that shows the progress of a running job, as ProgressGenerator drives it from 0 to 100.
 */
public class ProcessButton extends Button {

	public ProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		setText(progress < 100 ? progress + "%" : "Done");
	}
}

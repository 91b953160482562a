/*
 * Shows a countdown digit in a title-less dialog with a transparent background.
 * showSecondsRemaining picks the image for the whole seconds left and replays a fade-out. Tapping
 * the image cancels the dialog through DismissClickListener, which runs any cancel listener the
 * caller has set.
 */
package com.mimetra.cuadranteamigo;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;

public class CountdownDialog extends Dialog{
	/**
	 * Drawables indexed by second count, so index n is the image for n seconds; the add order
	 * below must stay zero to five.
	 */
	private ArrayList<Integer> images = new ArrayList<Integer>();
	private ImageView imageView = null;
	
	public CountdownDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		this.images.add(R.drawable.cero);
		this.images.add(R.drawable.uno);
		this.images.add(R.drawable.dos);
		this.images.add(R.drawable.tres);
		this.images.add(R.drawable.cuatro);
		this.images.add(R.drawable.cinco);

		this.imageView = (ImageView) this.findViewById(R.id.popup);
		imageView.setOnClickListener(new DismissClickListener(this));
	}

	public void showSecondsRemaining (long millis){
		// The cast applies to millis before the division, so 4999 gives 4 and 5200 gives 5.
		int seconds = (int)millis/1000;
		if(seconds==0){
			imageView.setImageResource(images.get(0));
		}else if(seconds==1){
			imageView.setImageResource(images.get(1));
		}else if(seconds==2){
			imageView.setImageResource(images.get(2));
		}else if(seconds==3){
			imageView.setImageResource(images.get(3));
		}else if(seconds==4){
			imageView.setImageResource(images.get(4));
		}else if(seconds>=5){
			imageView.setImageResource(images.get(5));
		}
		Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.fadeout); 
		imageView.startAnimation(anim);

	}
}

/*
 * Shows a grid of add-on game images, three per row, and starts the game that matches the tapped
 * image. onCreate builds the rows from IMAGE_POOL and tags each image with its index. onClick uses
 * that tag to pick the class name at the same position in INTENT_POOL, so the two arrays must keep
 * the same length and order. If the package name ends with "AdFree", the game starts directly;
 * otherwise an intermediate marketing activity starts, with the class name in its "Class" extra.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.game.funnysounds.GameFunnySoundsActivity;
import com.selvoro.game.house.GameHouseActivity;
import com.selvoro.game.reaction.Level;
import com.selvoro.marketing.Millennial;

import java.util.ArrayList;

public class Hub extends Activity implements View.OnClickListener
{
	private static final int ITEMS_PER_LINE = 3;
	/**
	 * The position of each drawable here becomes its image's tag, and that tag selects the
	 * INTENT_POOL entry at the same index.
	 */
	public static final int[] IMAGE_POOL =
	{
		R.drawable.add_on_game_reaction,
		R.drawable.add_on_game_ape,
		R.drawable.add_on_game_1to60,
		R.drawable.add_on_game_house,
		R.drawable.add_on_game_funnysounds,
	};
	public static final String[] INTENT_POOL =
	{
		Level.class.getName(),
		com.selvoro.game.ape.Level.class.getName(),
		com.selvoro.game.a1to60.Start.class.getName(),
		GameHouseActivity.class.getName(),
		GameFunnySoundsActivity.class.getName(),
	};
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hub);

		findViewById(R.id.FrameLayoutHub).setOnClickListener(this);
		findViewById(R.id.ButtonHubClose).setOnClickListener(this);
		
		// Converts 5dp and 80dp to pixels, rounding to the nearest whole pixel; at density 1.5,
		// padding is (int)(7.5+0.5)=8 and maxHeight is (int)(120+0.5)=120.
		float scale = getResources().getDisplayMetrics().density;
		int padding = (int)(5.0f*scale+0.5f);
		int maxHeight = (int)(80.0f*scale+0.5f);
		LinearLayout linearLayoutBase = (LinearLayout)findViewById(R.id.LinearLayoutHub);
		ArrayList<LinearLayout> linearLayoutPool = new ArrayList<LinearLayout>();
		
		for(int i=0; i<IMAGE_POOL.length; i++)
		{
			ImageView img = new ImageView(this);
			// Weight 1.0 on every item of a horizontal row gives each an equal share of the row
			// width, and maxHeight caps each item's height.
			img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, maxHeight, 1.0f));
			img.setImageResource(IMAGE_POOL[i]);
			img.setAdjustViewBounds(true);
			// onClick reads this index back to choose which game to start.
			img.setTag(i);
			img.setPadding(padding, padding, padding, padding);
			img.setOnClickListener(this);

			// Start a new line every ITEMS_PER_LINE items
			if(i%ITEMS_PER_LINE==0)
			{
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linearLayoutPool.add(linearLayout);
			}

			// Add the imageview to the last line
			linearLayoutPool.get(linearLayoutPool.size()-1).addView(img);

			// This is our last item
			if(i+1==IMAGE_POOL.length)
			{
				// Calculate how many empty items we need to add
				int emptyItemsToAdd = ITEMS_PER_LINE - linearLayoutPool.get(linearLayoutPool.size()-1).getChildCount();
				// With 5 images and 3 per line, the rows hold items 0-2 and 3-4, so the last row
				// has 2 children and 1 blank view is added to keep item widths equal to those in a
				// full row. A full last row gives 0 here and adds nothing.
				for(int a=0; a<emptyItemsToAdd; a++)
				{
					ImageView image = new ImageView(this);
					// Blank placeholders get no tag and no click listener, so tapping them does
					// nothing.
					image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
					linearLayoutPool.get(linearLayoutPool.size()-1).addView(image);
				}
			}
		}

		// Add the lines to the base layout
		for(LinearLayout lLayout:linearLayoutPool)
		{
			linearLayoutBase.addView(lLayout);
		}
	}
	
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.FrameLayoutHub:
			case R.id.ButtonHubClose:
				break;
			default:
				// The tag is parsed back from its string form into the int index that onCreate
				// set.
				if(!getPackageName().endsWith("AdFree"))
				{
					Intent intent = new Intent();
					intent.setClass(view.getContext(), Millennial.class);
					intent.putExtra("Class", INTENT_POOL[Integer.valueOf(view.getTag().toString())]);
					view.getContext().startActivity(intent);
				}
				else
					view.getContext().startActivity(new Intent().setClassName(view.getContext(), INTENT_POOL[Integer.valueOf(view.getTag().toString())]));
				break;
		}
		// Runs after every branch, so the close button, the background frame and a game choice all
		// dismiss the hub.
		finish();
	}
}

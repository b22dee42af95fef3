/*
 * ImageView that tells each RecyclingBitmapDrawable it holds whether the view is showing it:
 * setRecycling(true) on the drawable being set and false on the one it replaces. Layer drawables
 * are searched layer by layer, recursively, so nested ones are marked too. On detach from the
 * window the drawable is set to null, so the last one shown is also marked false.
 */
package com.veltefen.imagenesdeamor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.veltefen.cache.RecyclingBitmapDrawable;

public class RecyclingImageView
  extends ImageView
{
  public RecyclingImageView(Context context)
  {
    super(context);
  }
  
  public RecyclingImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  private static void setDrawableRecycling(Drawable drawable, boolean recycling)
  {
    // Drawables of any other type are ignored.
    if (drawable instanceof RecyclingBitmapDrawable) {
      ((RecyclingBitmapDrawable)drawable).setRecycling(recycling);
    } else if (drawable instanceof LayerDrawable)
    {
      LayerDrawable layerDrawable = (LayerDrawable)drawable;
      for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
        setDrawableRecycling(layerDrawable.getDrawable(i), recycling);
      }
    }
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    // Goes through setImageDrawable so the outgoing drawable gets setRecycling(false) before the
    // view detaches.
    setImageDrawable(null);
    super.onDetachedFromWindow();
  }
  
  @Override
  public void setImageDrawable(Drawable drawable)
  {
    // Read before the super call replaces it, so the old drawable can still be marked afterwards.
    Drawable previousDrawable = getDrawable();
    
    super.setImageDrawable(drawable);
    
    setDrawableRecycling(drawable, true);
    
    setDrawableRecycling(previousDrawable, false);
  }
}

/*
 * Wraps a native animated image view: each setter stores its value in a field and forwards it to
 * the native view, the getters return the stored field, and only isAnimating asks the native side.
 */
package de.nornelin.gen;

import de.nornelin.nativ.Nativ;

import java.util.Vector;

public class GenericAnimatedImage extends JavaView
{
	protected Vector<Image> images = new Vector<Image>();
	
	/**
	 * These defaults reach the native view only once the matching setter is called.
	 */
	boolean runOnce = false;
	double duration = 1.0d;
	
	public GenericAnimatedImage (Rectangle r)
	{
		super("AnimatedImage", r);
	}

	/**
	 * starts the animation / action
	 */
	public void start()
	{
		Nativ.startAnimatedImage(nativUIView);
	}

	/**
	 * stops the animation / action
	 */
	public void stop()
	{
		Nativ.stopAnimatedImage(nativUIView);
	}
	
	/**
	 * Checks if the ImageView is animating
	 */
	
	public boolean isAnimating()
	{
		return Nativ.isAnimatedImageRunning(nativUIView);
	}
	
	public void setImages(Vector<Image> images)
	{
		this.images = images;
		Nativ.setAnimatedImageImages(nativUIView, images);
	}
	
	public Vector<Image> getImages()
	{
		return images;
	}
	
	public void setRunOnce(boolean runOnce)
	{
		this.runOnce = runOnce;
		Nativ.setAnimatedImageRunOnce(nativUIView, runOnce);
	}
	
	public boolean isRunOnce()
	{
		return runOnce;
	}
	
	public void setDuration(double duration)
	{
		this.duration = duration;
		Nativ.setAnimatedImageDuration(nativUIView, duration);
	}
	
	public double getDuration()
	{
		return duration;
	}
}

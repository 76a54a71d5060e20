/*
 * Each update shifts the cloud by the scene's wind and marks it gone once it lies wholly past the
 * screen edge it drifts toward.
 */
package unnamed;

/**
 * A cloud drifting with the wind of the scene.
 */
public class Cloud extends Sprite
{
	private BeachScene scene;
	public boolean gone;

	public Cloud(BeachScene scene)
	{
		this.scene = scene;
		setImage(scene.cloudImages[BeachScene.randomInt(scene.cloudImages.length)]);
		this.gone = false;
	}

	public void update(long deltaTime)
	{
		int newX = getPosX()+scene.windDirection;

		setPosition(newX, getPosY());

		// Half the image width, in fixed point, reaches the cloud's trailing edge.
		if (scene.windDirection<0 && newX+(getWidth()<<Sprite.ONE_BITS>>1)<0)
			this.gone = true;

		if (scene.windDirection>0 && newX-(getWidth()<<Sprite.ONE_BITS>>1)>33792)
			this.gone = true;
	}
}

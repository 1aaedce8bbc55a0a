/*
 * A scene that holds a second scene and hands it to its renderer; accept must have set renderer
 * before attachSubScene is called.
 */
package pka.android.scene;

public abstract class AttachedScene extends Scene {
	public Scene scene;

	public final void attachSubScene() {
		renderer.setScene(scene);
	}
}

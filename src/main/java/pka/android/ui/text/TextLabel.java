package pka.android.ui.text;

import pka.android.render.BaseRenderer;
import pka.android.timing.PhaseTimer;
import pka.android.opengl.texture.font.Font;

public final class TextLabel extends BaseTextLabel
{
    public TextLabel()
    {
    }

    public TextLabel(final Font font)
    {
        super(font);
    }

    @Override
    public final void attach(final BaseRenderer renderer)
    {
        // Set here so getBaseline can read the profiler; attach(BaseRenderer) must run first or
        // info is still null.
        info = renderer;
        super.attach(renderer);
    }

    @Override
    public final int getBaseline()
    {
        final PhaseTimer timer = info.profiler;
        return 0;
    }

    private BaseRenderer info;
}

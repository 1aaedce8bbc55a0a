/*
 * Describes a factory turning one or more input commodities into one output. The constructor
 * builds the help text from inputs and output first, then stores the inputs as both items and
 * inputs, and keeps the output id in level so getLevel groups the site under the commodity it
 * produces.
 */
package com.quavezo.ruyudeshuiha.building.site;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public class MultiInputSite extends IngredientSite {

	public byte level;
	public int count2;

	public MultiInputSite(char code, String name, byte[] inputs, byte output,
			SubtextureBundle[] textures, Subtexture icon) {
		super(code, name, describeInputs(inputs, output), textures, icon);
		// Checked only with assertions on, and after describeInputs has already run.
		assert inputs.length > 0;
		size = 8;
		items = inputs;
		level = output;
		count2 = 1;
		this.inputs = inputs;
	}

	/**
	 * Looks up each id in Commodities.all, so every input and the output must be valid commodity
	 * ids.
	 */
	private static CharSequence describeInputs(byte[] inputs, byte output) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < inputs.length; i++) {
			// A separator goes before every input but the first; for three inputs the second call
			// passes true, marking it the last.
			if (i != 0) {
				TextUtil.appendSeparator(sb, i == inputs.length - 1);
			}
			sb.append("\u00a7C" + Commodities.all[inputs[i]].code + " ");
		}
		return TextUtil.formatString(R.string.help_site_comfactory,
				"\u00a7C" + Commodities.all[output].code, sb);
	}

	@Override
	public final byte getLevel() {
		return level;
	}
}

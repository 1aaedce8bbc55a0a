/*
 * Builds, once when the class is initialised, the prototypes that rich text can embed by key: help
 * topics for general subjects, labs, building sites, commodities and resource table entries, plus
 * bare icons. Most topics go through register, which files a link that opens the topic's HelpItem,
 * a plain label under the key prefixed with '*', and an image under the key prefixed with '_'.
 * Commodities with no text of their own get one from buildDescription, which also writes drilled
 * commodities' texts into ResourceTables.helpTexts. Because the commodity loop runs before the
 * resource loop, the resource entries read texts already filled in that way.
 */
package com.quavezo.ruyudeshuiha.help.tooltip;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import com.quavezo.ruyudeshuiha.building.site.DrillSite;
import com.quavezo.ruyudeshuiha.building.site.MultiInputSite;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityType;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.game.resourcetable.ResourceTables;

import java.util.LinkedList;
import java.util.List;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;
import pka.android.sprite.ImageSprite;
import pka.android.a.m.text.PrototypeRegistry;

/**
 * Container of prototypes used in rich texts and other collections of tooltips.
 */
public class TooltipRegistry {
    /**
     * Prototype collection.
     */
    public static final PrototypeRegistry registry = new PrototypeRegistry();

    /**
     * Font used to draw link tooltips.
     */
    static final Font atlas = GameTextures.pageAtlas1;

    /**
     * Appended in parentheses to every building's help title.
     */
    private static final String buildingLabel;
    /**
     * constructHelp, battleHelp and elevationsItem are only reachable through their registered
     * links; elevationsItem is shared by all four elevation keys.
     */
    private static HelpItem constructHelp;
    private static HelpItem battleHelp;
    private static HelpItem elevationsItem;
    /**
     * One entry per site, at the same index as in Sites.ALL_SITES.
     */
    private static HelpItem[] productItems;

    /** All lab help items. */
    public static final HelpItem[] letterItems;

    /** All help items for in-game commodities. */
    public static final HelpItem[] commodityItems;

    /** Help items of the resource table entries, by index. */
    public static final HelpItem[] rankItems;

    /**
     * General help topic; it is created here but not registered under any key.
     */
    public static final HelpItem helpItem;
    public static final HelpItem maintenanceItem;
    public static final HelpItem workloadItem;
    public static final HelpItem shieldItem;
    public static final HelpItem priorityItem;
    public static final HelpItem attackItem;

    static {
        // Must be read before the buildings loop, which puts it in every site title.
        buildingLabel = TextUtil.resources.getString(R.string.building);
        helpItem = new HelpItem(TextUtil.resources.getString(R.string.help), null,
                TextUtil.resources.getString(R.string.help_general));
        constructHelp = new HelpItem(TextUtil.resources.getString(R.string.help_general_construct_title), null,
                TextUtil.resources.getString(R.string.help_general_construct));
        battleHelp = new HelpItem(TextUtil.resources.getString(R.string.help_general_battle_title), null,
                TextUtil.resources.getString(R.string.help_general_battle));
        maintenanceItem = new HelpItem(TextUtil.resources.getString(R.string.maintenance), GameTextures.sprite176,
                TextUtil.resources.getString(R.string.help_maintenance_points));
        workloadItem = new HelpItem(TextUtil.resources.getString(R.string.workload), GameTextures.sprite190,
                TextUtil.resources.getString(R.string.help_workload));
        shieldItem = new HelpItem(TextUtil.resources.getString(R.string.shield), GameTextures.sprite182,
                TextUtil.resources.getString(R.string.help_shield));
        priorityItem = new HelpItem(TextUtil.resources.getString(R.string.priority), GameTextures.sprite151[2],
                TextUtil.resources.getString(R.string.help_priority));
        attackItem = new HelpItem(TextUtil.resources.getString(R.string.attack), GameTextures.sprite164,
                TextUtil.resources.getString(R.string.help_attack));
        elevationsItem = new HelpItem(TextUtil.resources.getString(R.string.elevations), GameTextures.sprite161[0],
                TextUtil.resources.getString(R.string.help_elevations));

        // These two topics carry no icon in their own HelpItem, but their link labels show the
        // given textures.
        register("GHC", TextUtil.resources.getString(R.string.help_general_construct_title), GameTextures.sprite166, constructHelp);
        register("GHB", TextUtil.resources.getString(R.string.help_general_battle_title), GameTextures.sprite164, battleHelp);

        // icons
        registry.register("IT", new ImageSprite(GameTextures.sprite187));
        registry.register("IW", new ImageSprite(GameTextures.sprite150));
        // FlashIcon keys show their texture at full size for two seconds after a tap.
        registry.register("MS", new FlashIcon(GameTextures.sprite200));
        registry.register("MB", new FlashIcon(GameTextures.sprite195));
        registry.register("MA", new FlashIcon(GameTextures.sprite192));
        registry.register("MR", new FlashIcon(GameTextures.sprite199));
        registry.register("MX", new FlashIcon(GameTextures.sprite196));
        registry.register("MO", new FlashIcon(GameTextures.sprite197));
        registry.register("MST", new FlashIcon(GameTextures.sprite201));
        registry.register("BB" , new FlashIcon(GameTextures.sprite100));
        registry.register("BR", new FlashIcon(GameTextures.sprite110));
        registry.register("BC", new FlashIcon(GameTextures.sprite99));
        registry.register("BA", new FlashIcon(GameTextures.sprite97));
        registry.register("BMM", new FlashIcon(GameTextures.sprite116));
        registry.register("BRW", new FlashIcon(GameTextures.sprite111));
        // ScaledIcon keys are capped at 36 pixels wide; WBP and WBR share the cursor sprite with
        // two different tints.
        registry.register("WM", new ScaledIcon(SpriteSetSmall.debrisSprites[0]));
        registry.register("WBP", new ScaledIcon(SpriteSetSmall.cursorSprite, 0xff00ff00));
        registry.register("WBR", new ScaledIcon(SpriteSetSmall.cursorSprite, 0xffffb000));
        registry.register("WRC", new ScaledIcon(SpriteSetLarge.healthSprite));
        registry.register("EM", new FlashIcon(GameTextures.sprite177));

        // These keys open the same items that are exposed as public fields.
        register("IM", TextUtil.resources.getString(R.string.maintenance), GameTextures.sprite176, maintenanceItem);
        register("IA", TextUtil.resources.getString(R.string.attack), GameTextures.sprite164, attackItem);
        register("IS", TextUtil.resources.getString(R.string.shield), GameTextures.sprite182, shieldItem);

        // elevations
        for (int i = 0; i < 4; i++) {
            // Keys WE0 to WE3 all open elevationsItem; level 1 uses the farmland label and the
            // others the generic elevation label, each with the icon for its level.
            int level = i;
            int name = i == 1 ? R.string.elevation_farmland : R.string.elevation;
            register("WE" + level, TextUtil.resources.getString(name), GameTextures.sprite161[level], elevationsItem);
        }

        // labs
        letterItems = new HelpItem[6];
        // Six labs, keyed by "L" plus the lab's character; the help item shows the worker texture
        // while the link shows the building texture.
        for (byte id = 0; id < letterItems.length; id++) {
            Subtexture icon = LabInfo.WORKER_TEXTURES[id];
            String name = LabInfo.LAB_NAMES[id];
            String description = LabInfo.LAB_HELP[id];
            char letter = LabInfo.EMPTY_CHARS[id];
            HelpItem item = letterItems[id] = new HelpItem(name, icon, description);
            register("L" + letter, name, LabInfo.BUILDING_TEXTURES[id], item);
        }

        // buildings
        productItems = new HelpItem[Sites.ALL_SITES.length];
        for (int i = 0; i < Sites.ALL_SITES.length; i++) {
            Site site = Sites.ALL_SITES[i];
            // Each site's title reads as its name followed by the building label in parentheses,
            // while its link key uses the site code after "F", the same form buildDescription
            // writes into commodity texts.
            HelpItem item = productItems[i] = new HelpItem(site.name + " (" + buildingLabel + ')', site.icon, site.description);

            register("F" + site.code, site.name, site.icon, item);
        }

        // commodities
        commodityItems = new HelpItem[Commodities.count];
        for (byte id = 0; id < Commodities.count; id++) {
            CommodityType type = Commodities.all[id];
            // A commodity without its own description gets a generated one, which is null when no
            // site produces or drills it.
            HelpItem item = commodityItems[id] = new HelpItem(type.name, type.icon,
                    type.description != null ? type.description : buildDescription(type));
            register("C" + type.code, type.name, type.icon, item);
        }

        // resources
        rankItems = new HelpItem[12];
        for (int id = 0; id < rankItems.length; id++) {
            // Index 6 and entries without an icon are skipped, leaving null slots in rankItems.
            if (id == 6 || ResourceTables.icons[id] == null) {
                continue;
            }
            // Checked only when assertions are enabled; texts for drilled resources exist here
            // only because buildDescription stored them during the commodity loop.
            assert ResourceTables.helpTexts[id] != null : ResourceTables.names[id];

            rankItems[id] = new HelpItem(ResourceTables.names[id], ResourceTables.icons[id], ResourceTables.helpTexts[id]);
            register("R" + ResourceTables.emptyChars[id], ResourceTables.names[id], ResourceTables.icons[id], rankItems[id]);
        }
    }

    /** Registers a linked label, a plain label and an image under the given key. */
    private static void register(String id, String name, Subtexture icon, HelpItem item) {
        // The linked form is enabled because item is set, while the '*' form passes null and so
        // draws untinted, without underline and disabled; since id is a String, '*' + id
        // concatenates rather than adding numerically.
        registry.register(id, new LinkItem(name, icon, item));
        registry.register('*' + id, new LinkItem(name, icon, null));
        registry.register('_' + id, new ImageSprite(icon));
    }

    /**
     * Builds the help text of a commodity from the sites producing and using it;
     * texts of drilled commodities are also stored in the resource table.
     */
    private static CharSequence buildDescription(CommodityType type) {
        // building ends as the last site in ALL_SITES whose level equals the commodity id, as
        // later matches overwrite earlier ones.
        Site building = null;
        List<Site> factories = new LinkedList<>();

        for (Site site : Sites.ALL_SITES) {
            if (site.getLevel() == type.id) {
                building = site;
            }
            if (site.inputs == null || site == Sites.WAREHOUSE
                    || site == Sites.BASE) {
                continue;
            }
            // A site that lists the same input twice is added twice; sites with no inputs, the
            // warehouse and the base are never counted as users.
            for (byte input : site.inputs) {
                if (input == type.id) {
                    factories.add(site);
                }
            }
        }

        StringBuilder list = new StringBuilder();
        for (int i = 0; i < factories.size(); i++) {
            if (i != 0) {
                // The separator before the last entry is marked as final: for users A, B and C the
                // calls run A, separator(false), B, separator(true), C.
                TextUtil.appendSeparator(list, i == factories.size() - 1);
            }
            list.append('\u00a7').append('F').append(factories.get(i).code);
        }

        Object result;
        // instanceof is false for null, so a commodity with no matching site falls through to a
        // null result.
        if (building instanceof MultiInputSite) {
            result = TextUtil.formatString(R.string.help_com_produced, type.name,
                    '\u00a7' + "F" + building.code, list);
        } else if (building instanceof DrillSite) {
            // The drilled text is also stored at the drill's resource index, which the resource
            // loop later reads as that entry's help text.
            result = ResourceTables.helpTexts[((DrillSite) building).resource] = TextUtil.formatString(
                    R.string.help_com_drilled, type.name, '\u00a7' + "F" + building.code, list);
        } else {
            result = null;
        }
        return (CharSequence) result;
    }
}

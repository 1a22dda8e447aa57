/*
 * Sets up the mod on load. The sound constants are created when the class loads. onInitialize
 * builds each item and passes it to class_2378.method_10230 under a MOD_ID-qualified id, adds the
 * items to an item group through Fabric's ItemGroupEvents, and binds six packet ids to server
 * handlers. The item fields stay null until onInitialize runs, so any code that reads them must
 * run after it. The handlers and the two inline items only gate input and hand the player to
 * static methods of SaiyanAscensionGuiItem.
 */
package evbenex;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import evbenex.item.ModArmorMaterials;
import evbenex.item.SaiyanAscensionGuiItem;
import evbenex.item.SaiyanHairArmorItem;

public class SaiyanAscensionGui implements ModInitializer {
  public static final String MOD_ID = "saiyan-ascension-gui-ham6uwcm";
  public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
  /**
   * Each packet id below is MOD_ID plus a path, and each gets exactly one receiver in
   * onInitialize.
   */
  public static final class_2960 ATTACK_PACKET_ID = new class_2960(MOD_ID, "attack_key");
  public static final class_2960 ATTACK_RELEASE_PACKET_ID = new class_2960(MOD_ID, "attack_release_key");
  public static final class_2960 TELEPORT_PACKET_ID = new class_2960(MOD_ID, "teleport_key");
  public static final class_2960 DIMENSION_PACKET_ID = new class_2960(MOD_ID, "dimension_key");
  public static final class_2960 KI_CHARGE_PACKET_ID = new class_2960(MOD_ID, "ki_charge_key");
  public static final class_2960 KI_BLAST_PACKET_ID = new class_2960(MOD_ID, "ki_blast_key");
  /**
   * Each sound is created from the same id it is passed to method_10230 under, so the key and the
   * sound's own id always match; this runs once, when the class loads.
   */
  public static final class_3414 TRANSFORM_SOUND = class_2378.method_10230(class_7923.field_41172,
      new class_2960(MOD_ID, "goku_forms_pack"),
      class_3414.method_47908(new class_2960(MOD_ID, "goku_forms_pack")));
  public static final class_3414 FORM_AURA_SOUND = class_2378.method_10230(class_7923.field_41172,
      new class_2960(MOD_ID, "ability_charge_auras"),
      class_3414.method_47908(new class_2960(MOD_ID, "ability_charge_auras")));
  public static final class_3414 ABILITY_CHARGE_SOUND = class_2378.method_10230(class_7923.field_41172,
      new class_2960(MOD_ID, "sfx_combat_spells"),
      class_3414.method_47908(new class_2960(MOD_ID, "sfx_combat_spells")));
  public static final class_3414 TELEPORT_SOUND = class_2378.method_10230(class_7923.field_41172,
      new class_2960(MOD_ID, "teleport_ultra_dodge"),
      class_3414.method_47908(new class_2960(MOD_ID, "teleport_ultra_dodge")));
  public static final class_3414 HEAVENLY_ASCENSION_SOUND = class_2378.method_10230(class_7923.field_41172,
      new class_2960(MOD_ID, "heavenly_ascension"),
      class_3414.method_47908(new class_2960(MOD_ID, "heavenly_ascension")));
  public static final class_3414 ABILITY_EXPLOSION_SOUND = class_2378.method_10230(class_7923.field_41172,
      new class_2960(MOD_ID, "ability_explosion_duo"),
      class_3414.method_47908(new class_2960(MOD_ID, "ability_explosion_duo")));
  public static final class_3414 ULTRA_HAKAI_SOUND = class_2378.method_10230(class_7923.field_41172,
      new class_2960(MOD_ID, "ultra_hakai_sfx"),
      class_3414.method_47908(new class_2960(MOD_ID, "ultra_hakai_sfx")));
  /**
   * An alias rather than a new sound: it is the same object as TRANSFORM_SOUND, so it is never
   * passed to method_10230 a second time.
   */
  public static final class_3414 ABILITY_CAST_SOUND = TRANSFORM_SOUND;

  /**
   * All item fields below are assigned only in onInitialize and are null before it runs.
   */
  public static class_1792 SAIYAN_ASCENSION_GUI_ITEM;
  public static class_1792 SUPER_SAIYAN_HAIR_ITEM;
  public static class_1792 SUPER_SAIYAN_GOD_HAIR_ITEM;
  public static class_1792 SUPER_SAIYAN_BLUE_HAIR_ITEM;
  public static class_1792 SUPER_SAIYAN_BLUE_EVOLUTION_HAIR_ITEM;
  public static class_1792 ULTRA_INSTINCT_HAIR_ITEM;
  public static class_1792 ULTRA_EGO_HAIR_ITEM;
  public static class_1792 LEGENDARY_SUPER_SAIYAN_HAIR_ITEM;
  public static class_1792 SUPER_SAIYAN_OF_THE_OMNI_KING_HAIR_ITEM;
  public static class_1792 GUIDE_TO_HEAVENLY_ASCENSION_ITEM;
  public static class_1792 SAIYAN_XP_SCOUTER_ITEM;

  @Override
  public void onInitialize() {
    LOGGER.info("Initializing Saiyan Ascension Gui Mod!");
    // Built with method_7889(1), as every item here is, but without the method_7894 and
    // method_24359 calls the other items get.
    SAIYAN_ASCENSION_GUI_ITEM = class_2378.method_10230(class_7923.field_41178,
        new class_2960(MOD_ID, "evbenex"),
        new SaiyanAscensionGuiItem(new class_1792.class_1793().method_7889(1)));

    // The hair items differ only in id, material, display name, texture name and colour name; all
    // other settings come from registerHairItem.
    SUPER_SAIYAN_HAIR_ITEM = registerHairItem("super_saiyan_hair",
        ModArmorMaterials.SUPER_SAIYAN,
        class_2561.method_43470("§e§lSuper Saiyan Hair"),
        "saiyan_hair_ss",
        "yellow");
    SUPER_SAIYAN_GOD_HAIR_ITEM = registerHairItem("super_saiyan_god_hair",
        ModArmorMaterials.SUPER_SAIYAN_GOD,
        class_2561.method_43470("§c§lSuper Saiyan God Hair"),
        "saiyan_hair_ssg",
        "red");
    SUPER_SAIYAN_BLUE_HAIR_ITEM = registerHairItem("super_saiyan_blue_hair",
        ModArmorMaterials.SUPER_SAIYAN_BLUE,
        class_2561.method_43470("§b§lSuper Saiyan Blue Hair"),
        "saiyan_hair_ssb",
        "blue");
    LEGENDARY_SUPER_SAIYAN_HAIR_ITEM = registerHairItem("legendary_super_saiyan_hair",
        ModArmorMaterials.LEGENDARY_SUPER_SAIYAN,
        class_2561.method_43470("§a§lLegendary Super Saiyan Hair"),
        "saiyan_hair_lss",
        "green");
    SUPER_SAIYAN_BLUE_EVOLUTION_HAIR_ITEM = registerHairItem("super_saiyan_blue_evolution_hair",
        ModArmorMaterials.SUPER_SAIYAN_BLUE_EVOLUTION,
        class_2561.method_43470("§1§lSuper Saiyan Blue Evolution Hair"),
        "saiyan_hair_ssbe",
        "dark_blue");
    ULTRA_INSTINCT_HAIR_ITEM = registerHairItem("ultra_instinct_hair",
        ModArmorMaterials.ULTRA_INSTINCT,
        class_2561.method_43470("§f§lUltra Instinct Hair"),
        "saiyan_hair_ui",
        "silver");
    ULTRA_EGO_HAIR_ITEM = registerHairItem("ultra_ego_hair",
        ModArmorMaterials.ULTRA_EGO,
        class_2561.method_43470("§5§lUltra Ego Hair"),
        "saiyan_hair_ue",
        "purple");
    SUPER_SAIYAN_OF_THE_OMNI_KING_HAIR_ITEM = registerHairItem("super_saiyan_of_the_omni_king_hair",
        ModArmorMaterials.OMNI_KING,
        class_2561.method_43470("§f§lSuper Saiyan of the Omni King Hair"),
        "omni_king",
        "white");

    // Uses the same settings as the hair items; its use action lifts a player who is in the Ultra
    // Instinct form to the Omni King form.
    GUIDE_TO_HEAVENLY_ASCENSION_ITEM = class_2378.method_10230(class_7923.field_41178,
        new class_2960(MOD_ID, "guide_to_heavenly_ascension"),
        new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359()) {
          @Override
          public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            // The form check and the unlock run only when world.field_9236 is false; otherwise
            // control goes straight to the final return.
            if (!world.field_9236) {
              // Form 6 is Ultra Instinct; creative players bypass the requirement.
              if (SaiyanAscensionGuiItem.getActiveForm(user) != SaiyanAscensionGuiItem.FORM_UI && !user.method_7337()) {
                user.method_7353(
                    class_2561.method_43470(
                        "§7You must be in §fUltra Instinct§7 to use the Guide to Heavenly Ascension."),
                    true);
                // Early exit through method_22431, so the unlock below is never tried for a
                // blocked player.
                return class_1271.method_22431(stack);
              }
              // The sound plays only when unlockOmniKing returns true; the null first argument and
              // the user's coordinates place it at the user, with volume 0.95 and pitch 1.05.
              if (SaiyanAscensionGuiItem.unlockOmniKing(user)) {
                world.method_43128(null,
                    user.method_23317(), user.method_23318(), user.method_23321(),
                    HEAVENLY_ASCENSION_SOUND,
                    class_3419.field_15248,
                    0.95f,
                    1.05f);
              }
            }
            // Both paths end here with the unchanged stack, and world.field_9236 is passed as the
            // flag to method_29237.
            return class_1271.method_29237(stack, world.field_9236);
          }
        });

    SAIYAN_XP_SCOUTER_ITEM = class_2378.method_10230(class_7923.field_41178,
        new class_2960(MOD_ID, "saiyan_xp_scouter"),
        new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907)) {
          @Override
          public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            if (!world.field_9236) {
              // The scouter's only effect is this call with true; the stack is returned as is and
              // is not consumed here.
              SaiyanAscensionGuiItem.sendXpStatus(user, true);
            }
            return class_1271.method_29237(stack, world.field_9236);
          }
        });

    // The lambda reads the static item fields when it runs, and all of them are assigned above
    // this line; the order of the calls sets the order of the entries.
    ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
      entries.method_45421(SAIYAN_ASCENSION_GUI_ITEM);
      entries.method_45421(SUPER_SAIYAN_HAIR_ITEM);
      entries.method_45421(SUPER_SAIYAN_GOD_HAIR_ITEM);
      entries.method_45421(SUPER_SAIYAN_BLUE_HAIR_ITEM);
      entries.method_45421(LEGENDARY_SUPER_SAIYAN_HAIR_ITEM);
      entries.method_45421(SUPER_SAIYAN_BLUE_EVOLUTION_HAIR_ITEM);
      entries.method_45421(ULTRA_INSTINCT_HAIR_ITEM);
      entries.method_45421(ULTRA_EGO_HAIR_ITEM);
      entries.method_45421(SUPER_SAIYAN_OF_THE_OMNI_KING_HAIR_ITEM);
      entries.method_45421(GUIDE_TO_HEAVENLY_ASCENSION_ITEM);
      entries.method_45421(SAIYAN_XP_SCOUTER_ITEM);
    });

    ServerPlayNetworking.registerGlobalReceiver(ATTACK_PACKET_ID,
        (server, player, handler, buf, responseSender) -> {
          // Fabric calls packet receivers off the server thread, so each handler queues its
          // game-state work with server.execute.
          server.execute(() -> {
            // Third person is forced before charging starts; the release handler below lifts it
            // again, so the two packets work as a pair.
            SaiyanAscensionGuiItem.setForcedThirdPerson(player, true);
            SaiyanAscensionGuiItem.beginChargingAttack(player);
          });
        });

    ServerPlayNetworking.registerGlobalReceiver(ATTACK_RELEASE_PACKET_ID,
        (server, player, handler, buf, responseSender) -> {
          server.execute(() -> {
            // Clears forced third person before releaseAttack, undoing the first step of the
            // attack handler.
            SaiyanAscensionGuiItem.setForcedThirdPerson(player, false);
            SaiyanAscensionGuiItem.releaseAttack(player);
          });
        });

    ServerPlayNetworking.registerGlobalReceiver(TELEPORT_PACKET_ID,
        (server, player, handler, buf, responseSender) -> {
          // The teleport, dimension-shift and ki-blast packets carry no payload; only the player
          // is passed on.
          server.execute(() -> SaiyanAscensionGuiItem.executeTeleport(player));
        });

    ServerPlayNetworking.registerGlobalReceiver(DIMENSION_PACKET_ID,
        (server, player, handler, buf, responseSender) -> {
          server.execute(() -> SaiyanAscensionGuiItem.executeDimensionShift(player));
        });

    ServerPlayNetworking.registerGlobalReceiver(KI_CHARGE_PACKET_ID,
        (server, player, handler, buf, responseSender) -> {
          // The boolean is read inside the receiver and captured by the lambda, because the buffer
          // belongs to this call while the queued task runs later.
          boolean charging = buf.readBoolean();
          server.execute(() -> SaiyanAscensionGuiItem.setKiCharging(player, charging));
        });

    ServerPlayNetworking.registerGlobalReceiver(KI_BLAST_PACKET_ID,
        (server, player, handler, buf, responseSender) -> {
          server.execute(() -> SaiyanAscensionGuiItem.fireKeyboundKiBlast(player));
        });

    // The alive flag is ignored, so giveStarterItems receives newPlayer on every respawn,
    // including one where the player was still alive.
    ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
      SaiyanAscensionGuiItem.giveStarterItems(newPlayer);
    });
  }

  /**
   * Builds a SaiyanHairArmorItem with stack size 1 and the settings
   * method_7894(class_1814.field_8904) and method_24359(), passes it to method_10230 under MOD_ID
   * plus id, and returns the result of that call. textureName and armorColorName go to the item
   * unchanged; omni_king is the one texture name without the saiyan_hair_ prefix.
   */
  private static class_1792 registerHairItem(String id, ModArmorMaterials material, class_2561 displayName,
      String textureName, String armorColorName) {
    return class_2378.method_10230(class_7923.field_41178,
        new class_2960(MOD_ID, id),
        new SaiyanHairArmorItem(material,
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359(),
            displayName,
            textureName,
            armorColorName));
  }
}

/*
 * Registers the /chm command tree with two literal subcommands. Each subcommand acts on the player
 * taken from the command source and reports SINGLE_SUCCESS.
 */
package com.qualevio.createhandmade.command;

import com.mojang.brigadier.Command;
import com.qualevio.createhandmade.guidebook.GuideBookGiver;
import com.qualevio.createhandmade.network.ModNetwork;

import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** {@code /chm book} gives the guide book again; {@code /chm config} opens the config screen. */
@Mod.EventBusSubscriber(modid = "create_hand_made")
public final class ChmCommand {

    private ChmCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("chm")
                .then(Commands.m_82127_("book").executes(ctx -> {
                    // Passes true as the second argument. The command returns SINGLE_SUCCESS
                    // whatever tryGive does.
                    GuideBookGiver.tryGive(ctx.getSource().m_81375_(), true);
                    return Command.SINGLE_SUCCESS;
                }))
                .then(Commands.m_82127_("config").executes(ctx -> {
                    // This only sends a network message to that player. The command reports
                    // success once the message is sent.
                    ModNetwork.sendOpenConfigScreen(ctx.getSource().m_81375_());
                    return Command.SINGLE_SUCCESS;
                })));
    }
}

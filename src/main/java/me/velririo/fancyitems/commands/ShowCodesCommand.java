/*
 * Sends any sender, player or console, a fixed chart of colour and format codes whenever the
 * colors command runs, ignoring its arguments. Each row pairs an '&' code as players type it with
 * the same letter written after '|'. Every line goes through Utils.altchat rather than Utils.chat.
 */
package me.velririo.fancyitems.commands;

import me.velririo.fancyitems.main.Main;
import me.velririo.fancyitems.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ShowCodesCommand implements CommandExecutor {
	
	private Main plugin;

	/**
	 * Constructing the object binds the colors command to it, and no other setup is needed.
	 */
	public ShowCodesCommand(Main plugin) {
		this.plugin = plugin;
		this.plugin.getCommand("colors").setExecutor(this);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdname, String[] args) {

        // This same line is sent at the top, between the colour and format sections, and at the
        // bottom as a divider.
        sender.sendMessage(Utils.altchat("|c|m                                           "));
        sender.sendMessage(Utils.altchat("&f = |fWhite              |r&d = |dPink"));
        sender.sendMessage(Utils.altchat("&7 = |7Gray              |r&5 = |5Purple"));
        sender.sendMessage(Utils.altchat("&8 = |8Dark Gray       |r&1 = |1Dark Blue"));
        sender.sendMessage(Utils.altchat("&0 = |0Black             |r&9 = |9Blue"));
        sender.sendMessage(Utils.altchat("&4 = |4Dark Red        |r&3 = |3Dark Aqua"));
        sender.sendMessage(Utils.altchat("&c = |cRed               |r&b = |bAqua"));
        sender.sendMessage(Utils.altchat("&6 = |6Gold              |r&a = |aLime"));
        sender.sendMessage(Utils.altchat("&e = |eYellow            |r&2 = |2Green"));
        sender.sendMessage(Utils.altchat("|c|m                                           "));
        sender.sendMessage(Utils.altchat("&k = |kMagic             |r&l  = |lBold"));
        sender.sendMessage(Utils.altchat("&m = |mStrikethrough|r  &n = |nUnderline"));
        sender.sendMessage(Utils.altchat("&o = |oItalic             |r&r = |rReset"));
        sender.sendMessage(Utils.altchat("|c|m                                           "));
		
		// Returning true stops the server from printing the command's usage text.
		return true;
	}

}

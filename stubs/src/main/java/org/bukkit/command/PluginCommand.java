// Stand-in for Bukkit's PluginCommand: a command declared in plugin.yml and the executor it runs.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    // An executor that is also a TabCompleter completes its own arguments; null means no answer.
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return executor instanceof TabCompleter ? ((TabCompleter) executor).onTabComplete(sender, this, alias, args) : null;
    }
}

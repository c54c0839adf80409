// Stand-in for Bukkit's Command: the type that executors are handed.
package org.bukkit.command;

public abstract class Command {
}

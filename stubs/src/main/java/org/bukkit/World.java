// Stand-in of the Bukkit API: the one world, with its blocks, entities and the sounds played in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {

	private final Map<String, Block> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	public final List<Sound> soundsHeard = new ArrayList<>();

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Entity e : entities)
			if (type.isInstance(e))
				found.add(type.cast(e));
		return found;
	}

	public <T extends Entity> T spawn(Location location, Class<T> type) {
		T entity;
		try {
			entity = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		entity.teleport(location);
		entities.add(entity);
		System.out.println("spawned " + type.getSimpleName() + " " + entity.getUniqueId() + " at " + location);
		return entity;
	}

	/**
	 * Volume and pitch are ignored and the sound is only recorded and printed, where Bukkit plays
	 * it to nearby players.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		soundsHeard.add(sound);
		System.out.println("sound " + sound + " at " + location);
	}
}

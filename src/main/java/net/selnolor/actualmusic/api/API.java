package net.selnolor.actualmusic.api;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Lets other mods trigger the MOD_ song flags. A trigger is a boolean field in one of seven
 * groups: group 1 sets MOD_highest and group 7 MOD_lowest whenever one of its fields is true.
 */
public class API
{
	public static class Trigger
	{
		private final Field field;
		private final Object object;

		private Trigger(Field field, Object object)
		{
			this.field = field;
			this.object = object;
		}

		public Field getField()
		{
			return field;
		}

		public Object getObject()
		{
			return object;
		}
	}

	/**
	 * Index group - 1 holds that group's triggers. The seven lists are made once, so a group
	 * outside 1 to 7 throws IndexOutOfBoundsException.
	 */
	private static final ArrayList<ArrayList<Trigger>> groups = new ArrayList<ArrayList<Trigger>>();

	static
	{
		for (int i = 1; i <= 7; i++)
			groups.add(new ArrayList<Trigger>());
	}

	/**
	 * Adds the boolean field fieldName of clazz to a group from 1 to 7. object is the instance
	 * whose field is read, or null for a static field.
	 */
	public static void addTrigger(int group, Class<?> clazz, Object object, String fieldName) throws NoSuchFieldException
	{
		// Only fields declared by clazz itself are found, not inherited ones; any other name
		// throws NoSuchFieldException.
		Field field = clazz.getDeclaredField(fieldName);
		// Lets a private field of another mod's class be read.
		field.setAccessible(true);
		groups.get(group - 1).add(new Trigger(field, object));
	}

	/**
	 * Returns the live list, so a change to it changes the group.
	 */
	public static ArrayList<Trigger> getModTriggers(int group)
	{
		return groups.get(group - 1);
	}
}

// Stand-in for Minecraft Forge 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Field;

public class ReflectionHelper
{
    /** Sets the first of the named fields that the class declares, private or not. */
    public static <T, E> void setPrivateValue(Class<? super T> classToAccess, T instance, E value, String... fieldNames)
    {
        for (String name : fieldNames)
            try
            {
                Field field = classToAccess.getDeclaredField(name);
                field.setAccessible(true);
                field.set(instance, value);
                return;
            }
            catch (NoSuchFieldException e)
            {
                continue;
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        throw new RuntimeException("Unable to find any of the fields " + String.join(", ", fieldNames) + " in " + classToAccess.getName());
    }
}

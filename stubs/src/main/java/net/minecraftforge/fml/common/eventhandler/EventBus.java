// Stand-in for Minecraft Forge 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
// Dispatches each posted event to the registered objects' public @SubscribeEvent methods taking it.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus
{
    private final List<Object> targets = new ArrayList<>();
    private final List<Method> methods = new ArrayList<>();

    public void register(Object target)
    {
        for (Method method : target.getClass().getMethods())
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterTypes().length == 1)
            {
                targets.add(target);
                methods.add(method);
            }
    }

    public boolean post(Event event)
    {
        for (int i = 0; i < methods.size(); i++)
            if (methods.get(i).getParameterTypes()[0].isInstance(event))
                try
                {
                    methods.get(i).invoke(targets.get(i), event);
                }
                catch (InvocationTargetException e)
                {
                    throw new RuntimeException(e.getCause());
                }
                catch (IllegalAccessException e)
                {
                    throw new RuntimeException(e);
                }
        // Always false here, but Forge returns whether the event was cancelled.
        return false;
    }
}

// Stand-in for the Bloodmoon mod (another mod, not served): its client handler, with a blood moon the host sets.
package lumien.bloodmoon.client;

public class ClientBloodmoonHandler
{
    public static final ClientBloodmoonHandler INSTANCE = new ClientBloodmoonHandler();

    public boolean bloodmoonActive;

    public boolean isBloodmoonActive() { return bloodmoonActive; }
}

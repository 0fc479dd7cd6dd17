// Stand-in for Forge 47's NetworkEvent, not the real class.
package net.minecraftforge.network;

public class NetworkEvent {
    /** The receiving side of one packet; work is run on its main thread, here at once. */
    public static class Context {
        private boolean packetHandled;

        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}

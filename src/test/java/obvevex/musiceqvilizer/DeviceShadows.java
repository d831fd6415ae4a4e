// Stand-ins for a device's audio effects, which the Robolectric host leaves out: the values a
// device gives, registered for every run in robolectric.properties.
package obvevex.musiceqvilizer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Parcel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Only a holder for the nested shadows; it has no state of its own.
 */
public class DeviceShadows {

    /** Capture sizes 128..1024, a capture rate up to 20 Hz, and no visualizer without the microphone. */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected int native_setup(Object visualizer, int session, int[] id, Parcel attribution) {
            // The answer depends on the permission at construction time, so a Visualizer built
            // before the grant stays failed, while one built after it succeeds.
            return RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED ? Visualizer.SUCCESS : Visualizer.ERROR;
        }

        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // The platform reports this rate in millihertz, so 20000 is the 20 Hz limit.
            return 20000;
        }
    }

    /** Band levels -1500..1500 mB. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Only the level-range query is answered here, matched as PARAM_LEVEL_RANGE in
            // intToByteArray's encoding. The answer is two shorts, minimum then maximum. Every
            // other parameter goes to ShadowEqualizer's defaults.
            if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE)))) {
                return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                        AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
            }
            return super.getDefaultParameter(parameter);
        }
    }

    /** BassBoost and Virtualizer: strength supported (parameter 0), and 0 until set (parameter 1). */
    @Implements(AudioEffect.class)
    public static class DeviceStrengthEffect extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The id is read as an int in native byte order, the same order that AudioEffect's
            // array helpers write. Id 0 gets the int 1, and any other id gets the short 0.
            int param = parameter.order(ByteOrder.nativeOrder()).getInt(0);
            return Optional.of(ByteBuffer.wrap(param == 0 ? AudioEffect.intToByteArray(1)
                    : AudioEffect.shortToByteArray((short) 0)));
        }
    }
}

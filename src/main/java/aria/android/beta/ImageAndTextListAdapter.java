package aria.android.beta;

// Only a field type in the screens; nothing constructs it.
public class ImageAndTextListAdapter {
}

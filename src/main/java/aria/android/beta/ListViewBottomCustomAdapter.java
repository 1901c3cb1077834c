package aria.android.beta;

// Only a field type in main; nothing constructs it.
public class ListViewBottomCustomAdapter {
}

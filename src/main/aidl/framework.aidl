parcelable android.os.Bundle;
parcelable android.view.Surface;

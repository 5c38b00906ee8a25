// Stand-in for ProtoLayout's ActionBuilders (not served): a tap that launches an activity, as the
// served ActionProto messages.
package androidx.wear.protolayout;

import androidx.wear.protolayout.proto.ActionProto;

/**
 * Thin wrappers over the ActionProto messages. Unlike ProtoLayout, this stub's LaunchAction keeps
 * the AndroidActivity object and builds its proto only in toActionProto, so one built without an
 * activity throws a NullPointerException there instead of giving an empty launch action.
 */
public final class ActionBuilders {
    private ActionBuilders() {}

    public interface Action {
        ActionProto.Action toActionProto();
    }

    public static final class AndroidActivity {
        private final ActionProto.AndroidActivity proto;

        AndroidActivity(ActionProto.AndroidActivity proto) {
            this.proto = proto;
        }

        public String getPackageName() {
            return proto.getPackageName();
        }

        public String getClassName() {
            return proto.getClassName();
        }

        public static final class Builder {
            private final ActionProto.AndroidActivity.Builder builder = ActionProto.AndroidActivity.newBuilder();

            public Builder setPackageName(String packageName) {
                builder.setPackageName(packageName);
                return this;
            }

            public Builder setClassName(String className) {
                builder.setClassName(className);
                return this;
            }

            public AndroidActivity build() {
                return new AndroidActivity(builder.build());
            }
        }
    }

    public static final class LaunchAction implements Action {
        private final AndroidActivity androidActivity;

        LaunchAction(AndroidActivity androidActivity) {
            this.androidActivity = androidActivity;
        }

        public AndroidActivity getAndroidActivity() {
            return androidActivity;
        }

        @Override
        public ActionProto.Action toActionProto() {
            return ActionProto.Action.newBuilder()
                    .setLaunchAction(ActionProto.LaunchAction.newBuilder().setAndroidActivity(androidActivity.proto))
                    .build();
        }

        public static final class Builder {
            private AndroidActivity androidActivity;

            public Builder setAndroidActivity(AndroidActivity androidActivity) {
                this.androidActivity = androidActivity;
                return this;
            }

            public LaunchAction build() {
                return new LaunchAction(androidActivity);
            }
        }
    }
}

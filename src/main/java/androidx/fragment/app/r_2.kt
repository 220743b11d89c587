package androidx.fragment.app

// A type of androidx.fragment under the name this program's build gave it; which one is not plain
// from its only users (the listener interfaces in app.callbacks / fragment.callback), which call no member of it.
class r_2

/*
 * Gives one abstract base and one hundred concrete, interchangeable subclasses, numbered 0 to 99,
 * whose only added code forwards each window-focus change to the static AppMethodBeat.at hook of
 * the imported trace library. The base override runs ReplaceActivity's focus handling first and
 * then reports the instance and flag. Each numbered subclass calls that base override through
 * super and then reports again. One focus event on a subclass instance therefore reaches the hook
 * twice with identical arguments, after ReplaceActivity has finished. No class here declares
 * fields, so the only state they share is whatever the static hook keeps.
 */
package com.welvavan.parallel.client.replace;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Abstract, so the types that get created are its subclasses, such as the hundred nested below.
 * ReplaceActivity is not imported, so it resolves from this package. Because every nested class
 * extends this one, their super calls land on the override at the bottom of this class, not on
 * ReplaceActivity directly.
 */
public abstract class ReplaceDialog extends ReplaceActivity {
    /**
     * Numbering runs from 0 to 99 without gaps, and every class body is the same single override.
     * From another package each is reached as ReplaceDialog.WindowFocusReplaceDialogN, with N its
     * number.
     */
    public static class WindowFocusReplaceDialog0 extends ReplaceDialog {
        /**
         * The annotation turns a change to the inherited signature into a compile error. If the
         * parent chain stopped declaring onWindowFocusChanged(boolean), this method would fail to
         * build instead of silently becoming an unrelated method.
         */
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Here super means ReplaceDialog's override, the direct superclass. That override runs
            // ReplaceActivity's handling and then makes the first AppMethodBeat.at call, and
            // control returns here only after both finish.
            super.onWindowFocusChanged(hasFocus);
            // Trace for focus gained: onWindowFocusChanged(true) on a class-0 instance goes
            // through super to ReplaceActivity, then to AppMethodBeat.at(instance, true) from the
            // base, then to this second AppMethodBeat.at(instance, true). Losing focus repeats
            // both calls with false.
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Declared static, so an instance holds no hidden link to an enclosing ReplaceDialog and is
     * created with a plain constructor call. A non-static inner class would instead need an
     * existing instance of some concrete ReplaceDialog subclass to be built.
     */
    public static class WindowFocusReplaceDialog1 extends ReplaceDialog {
        /**
         * Must stay public: ReplaceDialog's version is public, and Java forbids an override from
         * narrowing access, so lowering it to protected here would not compile.
         */
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // The parameter is a primitive boolean, so it cannot be null. It reaches both the base
            // handling and the hook unchanged, with no branch on its value.
            super.onWindowFocusChanged(hasFocus);
            // Nothing here catches exceptions. If this hook call throws, ReplaceActivity's
            // handling and the first hook call have already run, and the exception leaves the
            // callback to whoever invoked it.
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Its binary name is
     * com.welvavan.parallel.client.replace.ReplaceDialog$WindowFocusReplaceDialog2, the dollar
     * form that Class.forName expects for a nested class. Renaming or renumbering changes that
     * string for any by-name lookup.
     */
    public static class WindowFocusReplaceDialog2 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // Both hook calls receive the same object, and its runtime class is
            // WindowFocusReplaceDialog2 in each, even though the first call is issued from code
            // written in ReplaceDialog.
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Each numbered class is a separate type with its own Class object. Anything keyed by class
     * treats WindowFocusReplaceDialog3 and WindowFocusReplaceDialog4 as different, though their
     * code is identical.
     */
    public static class WindowFocusReplaceDialog3 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Calling super before the hook means ReplaceActivity has processed the change before
            // the second report. Swapping the two lines would put this report ahead of both the
            // base handling and the base's own report.
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Declares no fields, as do all its siblings, so two instances of the same numbered class can
     * differ only in state they inherit from ReplaceActivity.
     */
    public static class WindowFocusReplaceDialog4 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // The hook is invoked statically, so the calls from all hundred subclasses and from
            // the base reach one and the same method. Any records it keeps are shared among them.
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * None of the numbered classes is final, so each can be extended. A further subclass repeating
     * this pattern would add a third hook call per focus event, because each level's super runs
     * before its own report.
     */
    public static class WindowFocusReplaceDialog5 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * A new class 100 would copy this shape: public static, extending ReplaceDialog, with an
     * override that calls super and then the hook. Leaving out the override still gives one hook
     * call per event, through the inherited base method.
     */
    public static class WindowFocusReplaceDialog6 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // This super call is what keeps ReplaceActivity's handling running for class 6.
            // Dropping it would skip both that handling and the base's hook call, leaving only
            // this line's report.
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * For a class-7 instance that gains and then loses focus, the hook sees four calls in this
     * order: (instance, true), (instance, true), (instance, false), (instance, false).
     */
    public static class WindowFocusReplaceDialog7 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // The method returns void and has no early exit, so both steps run on every call
            // unless an exception stops them partway.
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Its implicit constructor is public with no arguments, since the class is public and declares
     * none. It chains through ReplaceDialog's implicit constructor to a no-argument constructor of
     * ReplaceActivity, which must therefore be accessible.
     */
    public static class WindowFocusReplaceDialog8 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog9 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Editing one numbered class changes only that type, and the other ninety-nine keep their own
     * copies of this body. A change meant for all must be made in each or moved into the base
     * override.
     */
    public static class WindowFocusReplaceDialog10 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog11 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Using this class initializes it and its superclasses, ReplaceDialog and ReplaceActivity, but
     * not any sibling. Loading WindowFocusReplaceDialog12 leaves the other numbered classes
     * untouched.
     */
    public static class WindowFocusReplaceDialog12 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog13 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog14 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * getSimpleName on this class yields WindowFocusReplaceDialog15, and getEnclosingClass yields
     * ReplaceDialog, which here is also its superclass. The outer type both contains and is
     * extended by every numbered class.
     */
    public static class WindowFocusReplaceDialog15 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // Removing this line alone would leave class 15 with one hook call per focus event,
            // the one made by the inherited base override, while the other classes keep two.
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog16 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog17 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Apart from its number this class matches class 0 exactly, so the call order traced there
     * holds here without change.
     */
    public static class WindowFocusReplaceDialog18 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog19 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Like every numbered class it adds no methods beyond this override, so all its other
     * behaviour comes from ReplaceDialog and ReplaceActivity.
     */
    public static class WindowFocusReplaceDialog20 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // This call is bound to ReplaceDialog's implementation whatever the runtime type. A
            // super call always uses the direct superclass and is never dispatched to a further
            // subclass.
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog21 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog22 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog23 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog24 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * The outer class is abstract and the nested ones are not, so an instance of this class is a
     * usable ReplaceDialog anywhere a ReplaceDialog or ReplaceActivity is expected.
     */
    public static class WindowFocusReplaceDialog25 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog26 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog27 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog28 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog29 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * The numbers carry no meaning in the code: nothing here reads or compares them, and class 30
     * behaves exactly as class 29 and class 31 do.
     */
    public static class WindowFocusReplaceDialog30 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog31 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog32 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog33 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog34 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Static nested classes share the outer class's package and can see its private members,
     * though ReplaceDialog declares none, so the nesting here gives grouping and naming only.
     */
    public static class WindowFocusReplaceDialog35 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog36 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog37 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog38 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog39 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * A ReplaceDialog variable holding this instance still dispatches onWindowFocusChanged here,
     * since the method is virtual. Code calling through the base type therefore gets the
     * two-report path, not the single one.
     */
    public static class WindowFocusReplaceDialog40 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog41 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog42 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog43 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog44 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Each copy passes exactly an instance and a boolean to the hook. A change to what
     * AppMethodBeat.at accepts needs the same edit in all hundred copies and in the base.
     */
    public static class WindowFocusReplaceDialog45 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog46 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog47 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog48 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog49 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog50 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog51 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog52 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog53 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog54 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog55 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog56 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog57 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog58 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog59 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Because super runs ReplaceActivity's code inside this call, any time the base handling takes
     * delays both reports. The two hook calls then run back to back once that handling is done.
     */
    public static class WindowFocusReplaceDialog60 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog61 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog62 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog63 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog64 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog65 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog66 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog67 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog68 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog69 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog70 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog71 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog72 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog73 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog74 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog75 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog76 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog77 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog78 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog79 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog80 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog81 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog82 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog83 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog84 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog85 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog86 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog87 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog88 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog89 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog90 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog91 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog92 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog93 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog94 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog95 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog96 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog97 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    public static class WindowFocusReplaceDialog98 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Last numbered class, so the sequence ends at 99. A further copy would be named
     * WindowFocusReplaceDialog100 and needs no change to the base.
     */
    public static class WindowFocusReplaceDialog99 extends ReplaceDialog {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // This is the final hook call among the nested classes. When it returns, control goes
            // back to whoever delivered the focus change, and nothing else in this file runs.
            AppMethodBeat.at(this, hasFocus);
        }
    }

    /**
     * Inherited by all hundred nested classes and by any other subclass that does not override it.
     * For those other subclasses, this is the only code from this file that runs on a focus
     * change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Here super reaches ReplaceActivity itself, the one place in this file that does so.
        // Every numbered class arrives at ReplaceActivity only through this call.
        super.onWindowFocusChanged(hasFocus);
        // Reports the instance and flag once per call. A numbered subclass reaches this line
        // through its own super call and reports again afterwards, so this line makes the first of
        // its two hook calls.
        AppMethodBeat.at(this, hasFocus);
    }
}

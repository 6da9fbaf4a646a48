/*
 * Creates dialog objects by reflection and tracks open DialogView instances on a lazily created
 * stack, all through one shared manager. The startDialogView variants look up a public constructor
 * that matches the arguments they pass, invoke it and log the result. They print reflection
 * failures as stack traces instead of throwing, and only startDialogViewFeedbackView returns the
 * new instance. Views enter the stack only when callers push them, and the pop and dismiss methods
 * remove entries by equality; dismissal also tells the view to close. getLastDialogView reads the
 * top without checks, so callers first confirm that the stack exists and holds an entry.
 */
package com.dornebex.dialog2;

import android.content.Context;
import android.os.Bundle;

import com.dornebex.net.DialogView;
import com.dornebex.net.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

public class DialogManager {
    /**
     * Volatile so that a thread seeing a non-null value in the unlocked first check also sees a
     * fully constructed manager.
     */
    private static volatile DialogManager instance = null;

    public static DialogManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动弹窗
     */
    public void startDialogView(Context mContext, Class clazz) {
        Logger.i("startDialogView = " + clazz);
        try {
            // getConstructor only finds a public constructor taking exactly a Context; a missing
            // one ends in NoSuchMethodException, which is printed, and the method returns without
            // a dialog.
            Constructor constructor = clazz.getConstructor(Context.class);
            // The instance is not stored or returned, so apart from logging, its constructor is
            // the only code this call runs. An exception thrown inside that constructor arrives
            // wrapped in InvocationTargetException and is printed, not rethrown.
            Object dialog = constructor.newInstance(mContext);
            Logger.i("startDialogView = " + dialog.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动弹窗
     */
    public void startDialogView(Context mContext, Class clazz, int dialogflag) {
        Logger.i("startDialogView = " + clazz);
        try {
            // The parameter type is the primitive int.class, so the target needs a public
            // (Context, int) constructor; a (Context, Integer) one would not match.
            Constructor constructor = clazz.getConstructor(Context.class, int.class);
            Object dialog = constructor.newInstance(mContext, dialogflag);
            Logger.i("startDialogView = " + dialog.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }



    /**
     * 启动弹窗并传递参数
     */
    public void startDialogView(Context mContext, Class clazz, Bundle bundle) {
        Logger.i("startDialogView = " + clazz);
        try {
            // Lookup uses the declared types, so a null bundle still matches this (Context,
            // Bundle) constructor and is passed straight to it.
            Constructor constructor = clazz.getConstructor(Context.class, Bundle.class);
            Object dialog = constructor.newInstance(mContext, bundle);
            Logger.i("startDialogView = " + dialog.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }



    /**
     * 通过类名启动弹窗
     */
    public void startDialogViewWithViewName(Context mContext, String viewName) {
        Logger.i("startDialogView = " + viewName);

        try {
            // viewName must be a fully qualified class name that Class.forName can load; an
            // unknown name is printed as ClassNotFoundException and nothing is created.
            Class dialogClass = Class.forName(viewName);
            Constructor constructor = dialogClass.getConstructor(Context.class);

            Object dialog = constructor.newInstance(mContext);
            Logger.i("startDialogView = " + dialog.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过反射启动弹窗并返回该弹窗对象
     */
    public DialogView startDialogViewFeedbackView(Context context, Class clazz) {
        Logger.i("startDialogView = " + clazz);
        // Stays null whenever any reflection step fails, so callers must handle a null return.
        DialogView returnView = null;

        try {
            Constructor constructor = clazz.getConstructor(Context.class);
            Object dialog = constructor.newInstance(context);
            Logger.i("startDialogView = " + dialog.getClass().getName());
            // A class that is not a DialogView makes this cast throw ClassCastException, which is
            // not among the caught types and reaches the caller.
            returnView = (DialogView) dialog;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return returnView;
    }


    /**
     * Created on first push; until then every reader except getLastDialogView treats null as an
     * empty stack.
     */
    private Stack<DialogView> dialogStack;
    /**
     * 将弹窗推入栈
     */
    public void pushOneDialogView(DialogView dialogView) {
        if (dialogStack == null) {
            dialogStack = new Stack<DialogView>();
        }
        // Null and duplicate views are accepted; the same view pushed twice occupies two slots.
        dialogStack.push(dialogView);
        Logger.i("dialogViewStack size = " + dialogStack.size());
    }

    /**
     * 从Stack中释放一个
     */
    public void popOneDialogView(DialogView dialogView) {
        if (dialogStack != null && dialogStack.size() > 0) {
            if (dialogView != null) {
                Logger.i("dialogView = " + dialogView.getClass().getName());
                // Stack.remove(Object) deletes the first equal entry counted from the bottom,
                // which is not necessarily the top, and the view is not dismissed here.
                dialogStack.remove(dialogView);
            }
        }
    }

    /**
     * 获取最后一个dialogView
     */
    public DialogView getLastDialogView() {
        // lastElement throws NoSuchElementException on an empty stack, and a stack never pushed to
        // is still null, which gives NullPointerException.
        return dialogStack.lastElement();
    }

    /**
     * 获取当前Stack size
     */
    public int getDialogViewStackSize() {
        if (dialogStack != null) {
            Logger.i("dialogViewStack size = " + dialogStack.size());
            return dialogStack.size();
        }

        return 0;
    }

    /**
     * 弹出多个
     */
    public void popMultipleDialogView(int count) {
        if (dialogStack != null) {
            Logger.i("dialogViewStack size = " + dialogStack.size());
            // An entry is removed only while size exceeds the loop counter, so the bottom entry
            // always stays. With 5 entries and count 3 it removes 3 and leaves 2; with 2 entries
            // and count 3 only i=1 fires, leaving 1. Removed views are not dismissed.
            for (int i = count; i > 0; i--) {
                if (dialogStack.size() > i) {
                    DialogView dialogView = getLastDialogView();
                    if (dialogView != null) {
                        popOneDialogView(dialogView);
                    } else {
                        // A null entry on top ends the loop, leaving it and everything below in
                        // place.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 释放dialogView
     */
    public void dismissDialogView(DialogView dialogView) {
        if (dialogStack != null && dialogStack.size() > 0) {
            if (dialogView != null) {
                Logger.i("dialogView = " + dialogView.getClass().getName());
                // Removal comes before dismissDiglogView, so the view is already off the stack
                // while it closes.
                dialogStack.remove(dialogView);
                dialogView.dismissDiglogView();
            }
        }
    }

    /**
     * 释放全部
     */
    public void dismissAllDialogView() {
        if (dialogStack != null) {
            Logger.i("dialogViewStack size = " + dialogStack.size());
            // Each pass dismisses the current top entry, so views close from newest to oldest; a
            // null entry on top stops the loop and leaves the rest on the stack.
            while (dialogStack.size() > 0) {
                DialogView dialogView = getLastDialogView();
                if (dialogView != null) {
                    dismissDialogView(dialogView);
                } else {
                    break;
                }
            }
        }
    }

}

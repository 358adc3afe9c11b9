/*
 * PageTask is a Runnable whose run method is native, so its Java code is only the static
 * initializer, the constructor and loadChars. Each of these is a loop over an int state: every
 * case does a little work, then picks the next state either from a helper lookup on a short key or
 * from arithmetic on shared static fields (CommonHelpers.counter, DecodeUtil.level,
 * Dispatcher.offset, Resolver.seed, Tables.index). Several cases also write those fields, so which
 * path each block takes depends on what ran before it. The constructor calls loadChars, decodes
 * and parses the returned table, stores the result under Resolver.key() and prints a second parsed
 * number.
 */
package com.umeng.pagesdk;

import protector.hidden.Dispatcher;
import protector.hidden.Resolver;
import protector.hidden.Tables;

public final class PageTask implements Runnable {
    /**
     * Returned by loadChars and passed by the constructor to DecodeUtil.decodeString.
     */
    private static final short[] ENCODED = {1979, 2006, 1972, 2011, 1923, 1975, 1926, 1939, 1958, 1947, 1927, 1940, 1963, 1964, 1930, 1920, 1940, 1958, 2004};

    // Flattened control flow: each state key resolves to the next case to run.
    static {
        // The starting state comes from Dispatcher, so the first case run depends on Dispatcher's
        // own state.
        int state = Dispatcher.nextState("\u06e4\u06e5\u06e2");
        // This stays null until case 1747835 sets it, and cases 1748857 and 1753514 hand it to
        // DecodeUtil.bind and CommonHelpers.attach. If one of those cases runs first, it receives
        // null.
        Class<PageTask> type = null;
        loop:
        while (true) {
            // Only cases that break out of the switch set this key, and the line after the switch
            // turns it into the next state.
            String cond;
            switch (state) {
                case 56576:
                    if (CommonHelpers.counter <= 0) {
                        Dispatcher.peek();
                        cond = "\u06e8\u06e6\u06e1";
                        break;
                    }
                    // The next state is computed at run time from two shared statics, so it can
                    // only match a case for particular values of offset and level.
                    state = Dispatcher.offset * DecodeUtil.level ^ 0x1961d9;
                    continue;
                case 1747835:
                    if (DecodeUtil.level >= 0) {
                        Dispatcher.peek();
                        state = Tables.lookup("\u06e4\u06e4\u06df");
                        type = PageTask.class;
                        continue;
                    }
                    // This follows the same path as the branch above: type is set either way, and
                    // only the next state differs.
                    state = 1753868 + (DecodeUtil.level - Dispatcher.offset);
                    type = PageTask.class;
                    continue;
                case 1748857:
                    DecodeUtil.bind(type);
                    if (Dispatcher.peek() >= 0) {
                        Resolver.resolve();
                        state = Resolver.resolveState("\u06e8\u06e8");
                        continue;
                    }
                    cond = "\u06e4\u06e4\u06df";
                    break;
                case 1751647:
                    // The labelled break is the only way out of the initializer loop.
                    break loop;
                case 1751681:
                    if ((Resolver.seed ^ (Tables.index ^ 0x9a8)) <= 0) {}
                    state = CommonHelpers.jump("\u06e0\u06e5\u06e0");
                    continue;
                case 1753514:
                    CommonHelpers.attach(1, type);
                    state = Dispatcher.nextState("\u06e1\u06e7\u06df");
                    continue;
                default:
                    continue;
            }
            // Resolver resolves the key chosen by a breaking case, while the other cases set state
            // directly and continue.
            state = Resolver.resolveState(cond);
        }
    }

    public PageTask() {
        // The value is 0 until case 1754658 replaces it, and case 1749765 prints whichever value
        // it holds.
        long value = 0L;
        int state = Tables.lookup("\u06e2\u06e0\u06e6");
        // This stays null until case 1748895 parses it, so case 56482 stores null under
        // Resolver.key() if it runs first.
        Long parsedValue = null;
        while (true) {
            String cond;
            String next;
            switch (state) {
                case 56479:
                    cond = "\u06e4\u06e0\u06e1";
                    break;
                case 56482:
                    {
                        CommonHelpers.store(Resolver.key(), parsedValue);
                        String branch;
                        // The branch also depends on Tables.index, and in Java a remainder by a
                        // negative divisor keeps the sign of the dividend.
                        if ((CommonHelpers.counter | Tables.index % -5798) >= 0) {
                            CommonHelpers.advance();
                            branch = "\u06e5\u06e4";
                        } else {
                            branch = "\u06e4\u06e0\u06e1";
                        }
                        state = Resolver.resolveState(branch);
                        continue;
                    }
                case 1748799:
                    cond = "\u06e4\u06e8\u06e2";
                    break;
                case 1748895:
                    // The chain runs loadChars, then decodeString with a start of 0 and two
                    // further arguments (one derived from Dispatcher.offset), then
                    // Tables.parseNumber on the text, then a boxed Long. If loadChars returned
                    // null, the call receives null.
                    parsedValue = DecodeUtil.boxLong(Tables.parseNumber(DecodeUtil.decodeString(loadChars(),
                            0, Dispatcher.offset ^ 0xfffffe8f, 2018)));
                    state = 0x4544c ^ Resolver.seed * Tables.index;
                    continue;
                case 1749608:
                    if (CommonHelpers.check() >= 0) {
                        if (Resolver.seed >= 0) {
                            // This writes a shared static, which changes the state arithmetic in
                            // every method that reads Resolver.seed.
                            Resolver.seed = 75;
                            state = Tables.lookup("\u06e5\u06e7");
                            continue;
                        }
                        state = DecodeUtil.level - CommonHelpers.counter + 1749867;
                        continue;
                    }
                    cond = "\u06e4\u06e0\u06e1";
                    break;
                case 1749765:
                    System.out.println(value);
                    if (CommonHelpers.counter <= 0) {
                        CommonHelpers.advance();
                        next = "\u06e2\u06e0\u06e6";
                        state = Dispatcher.nextState(next);
                        continue;
                    }
                    next = "\u06e4\u06e8\u06e2";
                    state = Dispatcher.nextState(next);
                    continue;
                case 1750819:
                    // This throws ArithmeticException when counter is 0 or a multiple of 7416,
                    // because the inner remainder is then zero.
                    if (CommonHelpers.counter % (CommonHelpers.counter % 7416) != 0) {
                        Tables.reset();
                        cond = "\u06e8\u06e2\u06e4";
                        break;
                    }
                    // The division by counter throws ArithmeticException if counter is 0.
                    state = Resolver.seed / CommonHelpers.counter ^ 0xffe54d96;
                    continue;
                case 1751525:
                    if (Dispatcher.peek() >= 0) {
                        next = "\u06e7\u06e8\u06e3";
                        state = Dispatcher.nextState(next);
                        continue;
                    }
                    cond = "\u06e4\u06e8\u06e2";
                    break;
                case 1751774:
                    // The return here is the constructor's only normal exit.
                    return;
                case 1754658:
                    // Long.parseLong throws NumberFormatException unless the decoded text is a
                    // plain decimal long.
                    value = Long.parseLong(Resolver.decode("TRBAFZFXfWBge6GLReuYCKScOtxwr"));
                    if (DecodeUtil.measure() <= 0) {}
                    state = CommonHelpers.jump("\u06e2\u06e5\u06e8");
                    continue;
                default:
                    continue;
            }
            // Unlike the static block, the constructor resolves break keys through
            // DecodeUtil.transition.
            state = DecodeUtil.transition(cond);
        }
    }

    /**
     * The method returns ENCODED when case 1747686 copies table after case 1755497 has set it, and
     * returns null when case 1753664 clears result first. Which of the two happens depends on the
     * shared statics.
     */
    public static short[] loadChars() {
        int state = Resolver.resolveState("\u06df\u06e6\u06e1");
        // Only case 1755497 fills table, and result copies it in case 1747686.
        short[] table = null;
        short[] result = null;
        while (true) {
            String cond;
            block:
            {
                String next;
                switch (state) {
                    case 56292:
                    case 1749696:
                        state = DecodeUtil.level - Tables.index + 1750860;
                        continue;
                    case 1746753:
                        break;
                    case 1746906:
                        if (Resolver.resolve() < 0) {
                            if (DecodeUtil.level >= 0) {
                                // This overwrites the shared DecodeUtil.level, which the
                                // constructor and the static block also branch on.
                                DecodeUtil.level = 81;
                                state = DecodeUtil.transition("\u06e5\u06e3\u06e7");
                                continue;
                            }
                            state = (Resolver.seed | CommonHelpers.counter) + 1756202;
                            continue;
                        }
                        break;
                    case 1747686:
                        // Both remainders throw ArithmeticException when the divisor is zero, that
                        // is when Resolver.seed is a multiple of 6245.
                        if (DecodeUtil.level / (Resolver.seed % -6245) != 0) {
                            Resolver.resolve();
                            state = CommonHelpers.jump("\u06df\u06e1\u06e3");
                            result = table;
                            continue;
                        }
                        state = CommonHelpers.counter + CommonHelpers.counter + 1750044;
                        result = table;
                        continue;
                    case 1750568:
                        return result;
                    case 1751495:
                        if (Dispatcher.offset >= 0) {
                            CommonHelpers.advance();
                            state = Resolver.resolveState("\u06e4\u06df\u06e2");
                            continue;
                        }
                        state = Tables.index * Dispatcher.offset + 1600888;
                        continue;
                    case 1752585:
                        next = "\u06e6\u06e7\u06e1";
                        state = Tables.lookup(next);
                        continue;
                    case 1753544:
                        if ((Resolver.seed | CommonHelpers.counter - 8699) >= 0) {
                            // This sets Tables.index to a positive value, so the Tables.index < 0
                            // check after the switch takes its second branch.
                            Tables.index = 13;
                            next = "\u06e6\u06e6\u06e1";
                            state = Tables.lookup(next);
                            continue;
                        }
                        state = Dispatcher.offset / CommonHelpers.counter ^ 0xffe55825;
                        continue;
                    case 1753664:
                        if (DecodeUtil.level >= 0) {
                            state = CommonHelpers.jump("\u06e3\u06e0\u06e5");
                            result = null;
                            continue;
                        }
                        cond = "\u06e4\u06df\u06e2";
                        result = null;
                        break block;
                    case 1755497:
                        table = ENCODED;
                        if (CommonHelpers.counter <= 0) {
                            // Raising counter above zero changes later branches in all three
                            // blocks that test CommonHelpers.counter.
                            CommonHelpers.counter = 27;
                            state = Dispatcher.nextState("\u06df\u06e3");
                            continue;
                        }
                        state = DecodeUtil.transition("\u06e0\u06e0\u06e6");
                        continue;
                    default:
                        continue;
                }
                // Cases that break out of the switch reach this check. A negative Tables.index
                // jumps by arithmetic, and any other value falls back to a fixed key.
                if (Tables.index < 0) {
                    // The division by Dispatcher.offset throws ArithmeticException if offset is 0.
                    state = Resolver.seed / Dispatcher.offset + 1752584;
                    continue;
                }
                cond = "\u06e0\u06e8\u06df";
            }
            // Case 1753664 skips the index check through the labelled break and arrives here with
            // its own key.
            state = Dispatcher.nextState(cond);
        }
    }

    /**
     * The body is supplied by native code, so the Runnable contract is met outside Java.
     */
    @Override
    public final native void run();
}

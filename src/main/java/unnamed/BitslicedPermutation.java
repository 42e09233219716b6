/*
 * Applies a fixed boolean circuit to the words of a BitsliceState and overwrites them in place.
 * The circuit uses only AND, OR, XOR and NOT. Since no shift or arithmetic appears, bit i of every
 * result depends only on bit i of its operands, so each bit position runs the same circuit
 * independently of every other. The constructor keeps the state reference, and transform reads and
 * writes its slice fields directly; the byte arrays it receives play no part. Many fields act
 * first as inputs, then as scratch, then as results, so the line order is the circuit itself and
 * cannot be rearranged freely. Each call transforms the same state object again, with no reset in
 * between.
 */
package unnamed;

/**
 * Provides RoundFunction through transform alone; every value it works on lives in the BitsliceState
 * it was built with, none in the class itself.
 */
final class BitslicedPermutation implements RoundFunction {
    /**
     * The object whose slice words transform both reads and overwrites. The field holds a reference,
     * so any other holder of the same BitsliceState sees every change a call makes. Being final,
     * it always points to the same object, even though the contents change on every call.
     */
    final BitsliceState state;

    /**
     * Keeps the given reference as it is, with no copy and no null check in this code. A null
     * state shows up only when transform first dereferences it, as a NullPointerException.
     */
    BitslicedPermutation(BitsliceState state) {
        this.state = state;
    }

    // Evaluates the bitsliced boolean circuit in place on the shared state words; the arrays are not read.
    @Override
    public void transform(byte[] input, byte[] output) {
        // Over the next three steps slice91 becomes ((slice91 ^ slice95) & ~slice121) ^ slice28.
        // Four-bit example: slice91 = 1010 and slice95 = 1100 give 0110; with slice121 = 0011 the
        // clear leaves 0100, and then slice28 is XORed in. slice95 and slice28 must be read here,
        // because both are overwritten a few steps later.
        this.state.slice91 ^= this.state.slice95;
        this.state.slice91 &= ~this.state.slice121;
        this.state.slice91 ^= this.state.slice28;
        this.state.slice66 ^= this.state.slice91;
        // The destination appears on both sides. The new slice66 keeps the bits of slice123 where
        // the slice66 just computed has a 0. For slice123 = 1110 and slice66 = 0110 the result is
        // 1000. slice123 must be read now, because it is replaced shortly afterwards by slice38 &
        // ~slice46.
        this.state.slice66 = this.state.slice123 & ~this.state.slice66;
        this.state.slice66 ^= this.state.slice177;
        // slice46 absorbs the value built so far, and this updated slice46 is a main operand from
        // here on. That frees slice66, which is immediately reused to hold slice46 & ~slice164.
        this.state.slice46 ^= this.state.slice66;
        this.state.slice66 = this.state.slice46 & ~this.state.slice164;
        // This step and the next four rebuild slice177, slice123, slice91, slice28 and slice95
        // from slice38, slice46 and slice164, discarding their previous contents. Every step above
        // that reads those five words therefore has to stay ahead of this group. With slice38 =
        // 1100 and slice46 = 1010, slice123 becomes 0100 and slice91 becomes 1000.
        this.state.slice177 = this.state.slice38 & this.state.slice66;
        this.state.slice123 = this.state.slice38 & ~this.state.slice46;
        this.state.slice91 = this.state.slice38 & this.state.slice46;
        this.state.slice28 = this.state.slice46 & this.state.slice164;
        // slice28 already equals slice46 & slice164, so removing its bits from slice164 leaves
        // slice164 & ~slice46. With slice46 = 1010 and slice164 = 0110 that is 0100.
        this.state.slice95 = this.state.slice164 & ~this.state.slice28;
        this.state.slice131 ^= this.state.slice28;
        // After this XOR, slice91 equals slice46 & (slice38 ^ slice164). For slice38 = 1100,
        // slice46 = 1010 and slice164 = 0110 it is 1000 ^ 0010 = 1010.
        this.state.slice91 ^= this.state.slice28;
        // The AND with slice76 is captured in slice33 before the next step ORs slice76 into
        // slice91 and loses it. Swapping the two steps would change slice33.
        this.state.slice33 = this.state.slice76 & this.state.slice91;
        this.state.slice91 |= this.state.slice76;
        this.state.slice185 = this.state.slice38 & this.state.slice28;
        this.state.slice185 ^= this.state.slice46;
        this.state.slice185 |= this.state.slice76;
        // slice173 is used here as an operand for slice74, slice85 and slice58. A few steps later
        // it is replaced by slice46 | slice164, so all of these reads must come first.
        this.state.slice173 ^= this.state.slice28;
        this.state.slice74 = this.state.slice76 & this.state.slice173;
        this.state.slice74 ^= this.state.slice131;
        this.state.slice85 = this.state.slice173 | this.state.slice76;
        this.state.slice85 ^= this.state.slice131;
        this.state.slice58 ^= this.state.slice46;
        this.state.slice58 &= this.state.slice76;
        this.state.slice58 ^= this.state.slice173;
        // slice30 works as a mask here: wherever a bit of slice30 is set, the result bit is forced
        // to 0. The same gating with slice30 recurs for slice131, slice73, slice94, slice119,
        // slice187 and slice74 below. All of those uses see the value slice30 has before its later
        // XOR update.
        this.state.slice58 &= ~this.state.slice30;
        this.state.slice173 = this.state.slice46 | this.state.slice164;
        this.state.slice131 = this.state.slice38 & ~this.state.slice173;
        this.state.slice131 ^= this.state.slice164;
        this.state.slice131 &= this.state.slice76;
        // slice187 takes slice38 & slice173 here and is changed right away; the same expression is
        // recomputed a few steps on, because this first copy is used up by slice94 and slice131.
        this.state.slice187 = this.state.slice38 & this.state.slice173;
        this.state.slice187 ^= this.state.slice95;
        this.state.slice94 = this.state.slice76 | this.state.slice187;
        this.state.slice94 ^= this.state.slice119;
        this.state.slice131 ^= this.state.slice187;
        this.state.slice131 &= ~this.state.slice30;
        this.state.slice187 = this.state.slice38 & this.state.slice173;
        // slice173 holds slice46 | slice164, so clearing slice164 leaves slice46 & ~slice164. That
        // is the same set of bits slice66 has held since it was last assigned. For slice46 = 1010
        // and slice164 = 0110 both are 1000.
        this.state.slice173 &= ~this.state.slice164;
        this.state.slice187 ^= this.state.slice173;
        this.state.slice187 |= this.state.slice76;
        this.state.slice119 = this.state.slice38 & ~this.state.slice173;
        this.state.slice119 ^= this.state.slice66;
        this.state.slice119 &= ~this.state.slice76;
        // slice99 receives slice164 & ~slice46. Neither operand has changed since slice95 was
        // given this same value through slice28, so at this point the two words hold identical
        // bits.
        this.state.slice99 = this.state.slice164 & ~this.state.slice46;
        // slice6 is updated in place, and three separate chains then read the new value (slice73,
        // slice94 and slice187). This XOR must come before all three.
        this.state.slice6 ^= this.state.slice99;
        this.state.slice73 = this.state.slice6 & ~this.state.slice76;
        this.state.slice73 ^= this.state.slice123;
        this.state.slice73 |= this.state.slice30;
        this.state.slice73 ^= this.state.slice94;
        // slice94's earlier value has just been folded into slice73. Only after that can the word
        // be reused for the slice6 and slice46 chain.
        this.state.slice94 = this.state.slice6 & ~this.state.slice76;
        this.state.slice94 ^= this.state.slice46;
        this.state.slice94 |= this.state.slice30;
        this.state.slice123 = this.state.slice38 & this.state.slice99;
        this.state.slice123 ^= this.state.slice173;
        this.state.slice119 ^= this.state.slice123;
        this.state.slice119 |= this.state.slice30;
        // slice173 takes a third role here, as slice46 ^ slice164. Later steps use it directly as
        // an XOR input and, through ~slice173, as a mask on slice38. It keeps this value even
        // after slice164 itself is updated.
        this.state.slice173 = this.state.slice46 ^ this.state.slice164;
        this.state.slice177 ^= this.state.slice173;
        // The updated slice177 moves into slice185 and then into slice58, in that order. slice185
        // must be read before the very next step rebuilds it from slice38 and slice173.
        this.state.slice185 ^= this.state.slice177;
        this.state.slice58 ^= this.state.slice185;
        this.state.slice185 = this.state.slice38 & ~this.state.slice173;
        this.state.slice185 ^= this.state.slice95;
        this.state.slice187 ^= this.state.slice185;
        this.state.slice119 ^= this.state.slice187;
        this.state.slice187 = this.state.slice38 & ~this.state.slice173;
        this.state.slice187 ^= this.state.slice66;
        this.state.slice187 &= this.state.slice76;
        this.state.slice187 ^= this.state.slice6;
        this.state.slice187 &= ~this.state.slice30;
        this.state.slice187 ^= this.state.slice74;
        // slice54 gates the accumulated value. A lane ends at 1 only where slice54 is 1 and
        // slice187 is 0. With slice54 = 1100 and slice187 = 0110 the result is 1000.
        this.state.slice187 = this.state.slice54 & ~this.state.slice187;
        this.state.slice74 = this.state.slice38 & this.state.slice173;
        this.state.slice74 ^= this.state.slice66;
        this.state.slice74 &= ~this.state.slice76;
        this.state.slice74 ^= this.state.slice28;
        this.state.slice74 &= ~this.state.slice30;
        this.state.slice74 ^= this.state.slice85;
        // Unlike the gate just above, this ANDs slice54 in directly, keeping the lanes where it is
        // 1. slice119 is then XORed in to form the value that updates slice129.
        this.state.slice74 &= this.state.slice54;
        this.state.slice74 ^= this.state.slice119;
        // This is the first in-place XOR update of slice129. The steps that follow read only the
        // updated slice129, pairing it with the current contents of slice143, slice126, slice49,
        // slice60, slice128, slice150, slice65 and slice146.
        this.state.slice129 ^= this.state.slice74;
        this.state.slice143 &= this.state.slice129;
        this.state.slice143 ^= this.state.slice52;
        this.state.slice52 = this.state.slice129 & this.state.slice126;
        this.state.slice52 ^= this.state.slice90;
        // Written as slice129 & slice49, which is the same as slice49 &= slice129. The steps after
        // it add slice8, mask with slice161, and then add slice60 and slice38.
        this.state.slice49 = this.state.slice129 & this.state.slice49;
        this.state.slice49 ^= this.state.slice8;
        // slice161 masks lanes to 0 here and again in the slice128, slice150 and slice146 chains.
        // Each of these reads comes before slice161 is itself updated and inverted much further
        // down.
        this.state.slice49 &= this.state.slice161;
        this.state.slice60 = this.state.slice129 | this.state.slice60;
        this.state.slice60 ^= this.state.slice126;
        this.state.slice49 ^= this.state.slice60;
        this.state.slice49 ^= this.state.slice38;
        // This step and the five after it take every two-input combination of slice49 and slice64
        // in one go. For slice49 = 1100 and slice64 = 1010 they give slice60 = 1000, slice126 =
        // 0010, slice8 = 0100, slice74 = 0110, slice119 = 1110 and slice85 = 0010. slice126 equals
        // slice85, because removing slice49 & slice64 from slice64 is the same as removing
        // slice49.
        this.state.slice60 = this.state.slice49 & this.state.slice64;
        this.state.slice126 = this.state.slice64 & ~this.state.slice60;
        this.state.slice8 = this.state.slice49 & ~this.state.slice64;
        this.state.slice90 = this.state.slice14 & this.state.slice49;
        this.state.slice74 = this.state.slice49 ^ this.state.slice64;
        this.state.slice119 = this.state.slice64 | this.state.slice49;
        this.state.slice85 = this.state.slice64 & ~this.state.slice49;
        // The new slice128 keeps the lanes of slice129 where the old slice128 is 0. That old value
        // is read here for the last time.
        this.state.slice128 = this.state.slice129 & ~this.state.slice128;
        this.state.slice128 ^= this.state.slice3;
        this.state.slice128 = this.state.slice161 & ~this.state.slice128;
        this.state.slice128 ^= this.state.slice143;
        // slice24 takes the result. From here the updated slice24 is paired with slice86 and
        // slice44 to build slice128, slice3, slice66, slice6 and slice185. It keeps this value
        // until it is reused as scratch far below.
        this.state.slice24 ^= this.state.slice128;
        this.state.slice128 = this.state.slice24 | this.state.slice86;
        // (slice24 | slice86) ^ slice86 equals slice24 & ~slice86. For slice24 = 1100 and slice86
        // = 1010 this is 1110 ^ 1010 = 0100, which is then cleared where slice44 is set.
        this.state.slice128 ^= this.state.slice86;
        this.state.slice128 &= ~this.state.slice44;
        // The complement goes into a separate word, so slice24 itself stays unchanged for the
        // steps that follow. The earlier contents of slice143 were already consumed into slice128.
        this.state.slice143 = ~this.state.slice24;
        this.state.slice3 = this.state.slice86 & ~this.state.slice24;
        this.state.slice3 |= this.state.slice44;
        this.state.slice66 = this.state.slice86 ^ this.state.slice24;
        this.state.slice6 = this.state.slice66 & this.state.slice44;
        this.state.slice185 = this.state.slice24 | this.state.slice86;
        this.state.slice150 &= this.state.slice129;
        this.state.slice150 ^= this.state.slice168;
        this.state.slice150 = this.state.slice161 & ~this.state.slice150;
        this.state.slice65 = this.state.slice129 & ~this.state.slice65;
        this.state.slice65 ^= this.state.slice17;
        this.state.slice150 ^= this.state.slice65;
        this.state.slice93 ^= this.state.slice150;
        // slice150 and slice65 both receive slice93 & ~slice122, so they hold the same bits. The
        // values they replace were already folded into slice93 one step earlier.
        this.state.slice150 = this.state.slice93 & ~this.state.slice122;
        this.state.slice65 = this.state.slice93 & ~this.state.slice122;
        this.state.slice146 &= this.state.slice129;
        this.state.slice146 ^= this.state.slice165;
        this.state.slice146 = this.state.slice161 & ~this.state.slice146;
        this.state.slice146 ^= this.state.slice52;
        this.state.slice42 ^= this.state.slice146;
        this.state.slice146 = this.state.slice124 & ~this.state.slice42;
        // slice52 now holds the complement of slice42. Its previous contents had already passed
        // through slice146 into slice42, so nothing depends on them any more.
        this.state.slice52 = ~this.state.slice42;
        // This rebuilds slice38 & ~slice173 while slice173 still holds slice46 ^ slice164. The
        // chain ends in slice131, which is then folded into slice187 to form the next update.
        this.state.slice165 = this.state.slice38 & ~this.state.slice173;
        this.state.slice165 ^= this.state.slice164;
        this.state.slice165 |= this.state.slice76;
        this.state.slice165 ^= this.state.slice123;
        this.state.slice131 ^= this.state.slice165;
        this.state.slice187 ^= this.state.slice131;
        // This is the in-place XOR update of slice121; its earlier value was used only as the
        // opening mask. The new slice121 drives the run of words that follow, each one ORed with
        // it, ANDed with it, or cleared where it is set.
        this.state.slice121 ^= this.state.slice187;
        // slice179 must be read here, because the very next step reuses slice179 for slice121 |
        // slice88.
        this.state.slice183 &= ~this.state.slice121;
        this.state.slice183 ^= this.state.slice179;
        this.state.slice179 = this.state.slice121 | this.state.slice88;
        this.state.slice179 ^= this.state.slice125;
        // slice97 gates the chains for slice179, slice96, slice92, slice48, slice157 and slice19.
        // Wherever slice97 is 0, the lane becomes 0 at that point in each chain.
        this.state.slice179 = this.state.slice97 & ~this.state.slice179;
        this.state.slice179 ^= this.state.slice0;
        // OR with slice83 forces lanes to 1 here and in slice48. In the slice141 and slice19
        // chains, slice83 is instead applied as &~, which forces those lanes to 0.
        this.state.slice179 |= this.state.slice83;
        this.state.slice96 &= ~this.state.slice121;
        this.state.slice96 ^= this.state.slice138;
        this.state.slice96 = this.state.slice97 & ~this.state.slice96;
        this.state.slice142 = this.state.slice121 & ~this.state.slice142;
        this.state.slice142 ^= this.state.slice163;
        // slice138's old value went into slice96 just before. That lets the word be reused for
        // slice88 & ~slice121, still using the old slice88.
        this.state.slice138 = this.state.slice88 & ~this.state.slice121;
        this.state.slice138 ^= this.state.slice163;
        this.state.slice92 |= this.state.slice121;
        this.state.slice92 ^= this.state.slice180;
        this.state.slice92 = this.state.slice97 & ~this.state.slice92;
        this.state.slice92 ^= this.state.slice142;
        this.state.slice48 |= this.state.slice121;
        this.state.slice48 ^= this.state.slice43;
        this.state.slice48 &= this.state.slice97;
        this.state.slice48 ^= this.state.slice138;
        this.state.slice48 |= this.state.slice83;
        this.state.slice48 ^= this.state.slice92;
        // This is the in-place XOR update of slice132. The block that follows builds many
        // temporaries from slice132 combined with slice49, slice60, slice64, slice119, slice85 and
        // slice8, several of them gated by slice14.
        this.state.slice132 ^= this.state.slice48;
        this.state.slice48 = this.state.slice132 & ~this.state.slice49;
        this.state.slice48 ^= this.state.slice85;
        this.state.slice48 &= this.state.slice14;
        this.state.slice92 = this.state.slice132 & ~this.state.slice49;
        this.state.slice92 ^= this.state.slice49;
        this.state.slice48 ^= this.state.slice92;
        // slice74 still holds slice49 ^ slice64 here, and slice180 reads it a few steps on. Both
        // reads must happen before slice74 is rebuilt from slice132 and slice64.
        this.state.slice138 = this.state.slice132 & this.state.slice60;
        this.state.slice138 ^= this.state.slice74;
        this.state.slice90 ^= this.state.slice138;
        this.state.slice43 = this.state.slice132 & ~this.state.slice60;
        this.state.slice142 = this.state.slice43 & ~this.state.slice14;
        this.state.slice142 ^= this.state.slice138;
        this.state.slice43 |= this.state.slice14;
        this.state.slice43 ^= this.state.slice92;
        this.state.slice92 = this.state.slice132 & ~this.state.slice119;
        // (slice132 & ~slice119) ^ slice119 equals slice132 | slice119. For slice132 = 1100 and
        // slice119 = 1010 this gives 0100 ^ 1010 = 1110.
        this.state.slice92 ^= this.state.slice119;
        this.state.slice92 |= this.state.slice14;
        this.state.slice138 = this.state.slice132 & this.state.slice119;
        this.state.slice138 ^= this.state.slice8;
        this.state.slice180 = this.state.slice132 & this.state.slice49;
        this.state.slice180 ^= this.state.slice74;
        this.state.slice74 = this.state.slice132 & ~this.state.slice64;
        // The same identity as for slice92: slice74 ends as slice132 | slice64.
        this.state.slice74 ^= this.state.slice64;
        this.state.slice163 = this.state.slice132 & ~this.state.slice64;
        this.state.slice163 &= ~this.state.slice14;
        this.state.slice163 ^= this.state.slice74;
        this.state.slice74 = this.state.slice132 & this.state.slice60;
        this.state.slice0 = this.state.slice132 & this.state.slice85;
        this.state.slice0 ^= this.state.slice64;
        this.state.slice125 = this.state.slice132 & ~this.state.slice60;
        this.state.slice125 ^= this.state.slice85;
        this.state.slice187 = this.state.slice132 & this.state.slice8;
        this.state.slice131 = this.state.slice132 & this.state.slice64;
        this.state.slice131 ^= this.state.slice8;
        this.state.slice131 &= ~this.state.slice14;
        this.state.slice131 ^= this.state.slice180;
        // A three-way XOR of slice49, slice132 and slice14. slice180's previous value was already
        // folded into slice131.
        this.state.slice180 = this.state.slice49 ^ this.state.slice132;
        this.state.slice180 ^= this.state.slice14;
        this.state.slice126 ^= this.state.slice132;
        this.state.slice126 = this.state.slice14 & ~this.state.slice126;
        this.state.slice126 ^= this.state.slice74;
        this.state.slice119 = this.state.slice132 & ~this.state.slice119;
        this.state.slice119 |= this.state.slice14;
        this.state.slice119 ^= this.state.slice0;
        // slice60 is rebuilt last because slice138, slice43, slice74 and slice125 all had to read
        // its earlier value (slice49 & slice64) first.
        this.state.slice60 = this.state.slice132 & this.state.slice60;
        this.state.slice60 ^= this.state.slice64;
        this.state.slice60 &= this.state.slice14;
        this.state.slice60 ^= this.state.slice74;
        // This completes slice96, whose chain began further up, by adding slice88 after slice121
        // has been XORed into it. slice88 is then free to be reused as scratch.
        this.state.slice88 ^= this.state.slice121;
        this.state.slice96 ^= this.state.slice88;
        this.state.slice88 = this.state.slice121 | this.state.slice181;
        this.state.slice88 ^= this.state.slice18;
        this.state.slice141 ^= this.state.slice88;
        this.state.slice141 &= ~this.state.slice83;
        this.state.slice88 = this.state.slice182 & ~this.state.slice121;
        this.state.slice88 ^= this.state.slice184;
        // slice164 is updated in place. Every earlier read of slice164 saw its value before this
        // step; every later read sees the new one. Moving a use across this step changes the
        // result. slice173 still carries the XOR made from the old slice164.
        this.state.slice164 ^= this.state.slice88;
        this.state.slice88 = ~this.state.slice164;
        this.state.slice18 = this.state.slice87 & this.state.slice121;
        this.state.slice18 ^= this.state.slice57;
        this.state.slice34 ^= this.state.slice18;
        // slice34 has just been updated, and these seven steps take its combinations with
        // slice124. For slice34 = 1100 and slice124 = 1010: slice18 = 0100, slice0 = 0010, slice8
        // = 1000, slice165 = 0010, slice123 = 0110, slice95 = 1110 and slice177 = 0100. Thus
        // slice165 equals slice0 and slice177 equals slice18.
        this.state.slice18 = this.state.slice34 & ~this.state.slice124;
        this.state.slice0 = this.state.slice124 & ~this.state.slice34;
        this.state.slice8 = this.state.slice34 & this.state.slice124;
        this.state.slice165 = this.state.slice124 & ~this.state.slice8;
        this.state.slice123 = this.state.slice34 ^ this.state.slice124;
        this.state.slice17 = this.state.slice123 & this.state.slice42;
        this.state.slice168 = ~this.state.slice34;
        this.state.slice95 = this.state.slice34 | this.state.slice124;
        this.state.slice177 = this.state.slice95 & ~this.state.slice124;
        this.state.slice157 |= this.state.slice121;
        this.state.slice157 ^= this.state.slice114;
        this.state.slice157 &= this.state.slice97;
        // slice182 and slice184 are read here for the last time before they are reused as slice108
        // & slice122 and slice108 & ~slice93.
        this.state.slice182 = this.state.slice121 & ~this.state.slice182;
        this.state.slice182 ^= this.state.slice184;
        this.state.slice108 ^= this.state.slice182;
        this.state.slice182 = this.state.slice108 & this.state.slice122;
        this.state.slice184 = this.state.slice108 & ~this.state.slice93;
        this.state.slice166 |= this.state.slice121;
        this.state.slice166 ^= this.state.slice162;
        // slice166 passes through slice144 into slice141 and then into slice20. slice141 already
        // carries slice88 with lanes cleared by slice83.
        this.state.slice144 ^= this.state.slice166;
        this.state.slice141 ^= this.state.slice144;
        this.state.slice20 ^= this.state.slice141;
        this.state.slice19 &= this.state.slice121;
        this.state.slice19 ^= this.state.slice181;
        this.state.slice19 = this.state.slice97 & ~this.state.slice19;
        this.state.slice19 ^= this.state.slice183;
        this.state.slice19 &= ~this.state.slice83;
        this.state.slice19 ^= this.state.slice96;
        // slice135 is updated, and slice19 is immediately reused for slice135 & slice24.
        this.state.slice135 ^= this.state.slice19;
        this.state.slice19 = this.state.slice135 & this.state.slice24;
        this.state.slice162 &= ~this.state.slice121;
        this.state.slice162 ^= this.state.slice70;
        this.state.slice157 ^= this.state.slice162;
        this.state.slice179 ^= this.state.slice157;
        // The XOR with slice46 must come before slice46 is overwritten. From the updated slice179
        // and slice44, the following steps derive slice157 (OR), slice162 (AND) and slice70
        // (complement).
        this.state.slice179 ^= this.state.slice46;
        this.state.slice157 = this.state.slice179 | this.state.slice44;
        this.state.slice162 = this.state.slice179 & this.state.slice44;
        this.state.slice70 = ~this.state.slice179;
        // slice87 was already read for slice18 further up. Only now is it ORed with slice121 and
        // combined with slice57 to update slice149, after which slice87 holds ~slice149.
        this.state.slice87 |= this.state.slice121;
        this.state.slice87 ^= this.state.slice57;
        this.state.slice149 ^= this.state.slice87;
        this.state.slice87 = ~this.state.slice149;
        // slice173 still holds the XOR built from the old slice164, so this chain works on the
        // pre-update values of slice46 and slice164.
        this.state.slice173 = this.state.slice38 & this.state.slice173;
        this.state.slice173 ^= this.state.slice99;
        this.state.slice173 &= this.state.slice76;
        // This is the last read of slice46 as the value set near the top; after this step it holds
        // (slice38 & ~slice46) ^ slice28.
        this.state.slice46 = this.state.slice38 & ~this.state.slice46;
        this.state.slice46 ^= this.state.slice28;
        this.state.slice173 ^= this.state.slice46;
        this.state.slice173 |= this.state.slice30;
        this.state.slice33 ^= this.state.slice46;
        this.state.slice173 ^= this.state.slice33;
        this.state.slice173 = this.state.slice54 & ~this.state.slice173;
        this.state.slice173 ^= this.state.slice58;
        // This is the in-place update of slice9. The block after it combines slice9 with slice89,
        // slice115 and slice112, gated by slice134 and slice63.
        this.state.slice9 ^= this.state.slice173;
        this.state.slice173 = this.state.slice9 | this.state.slice89;
        this.state.slice58 = this.state.slice115 | this.state.slice173;
        this.state.slice58 ^= this.state.slice9;
        this.state.slice33 = this.state.slice173 & this.state.slice112;
        this.state.slice173 = this.state.slice112 & ~this.state.slice173;
        this.state.slice173 ^= this.state.slice58;
        this.state.slice58 = this.state.slice89 & ~this.state.slice9;
        this.state.slice28 = this.state.slice89 & ~this.state.slice58;
        this.state.slice133 ^= this.state.slice58;
        this.state.slice133 &= ~this.state.slice112;
        this.state.slice133 ^= this.state.slice158;
        this.state.slice118 ^= this.state.slice58;
        // slice38 is overwritten with slice9 & ~slice89. Every use of its input value has to
        // precede this step.
        this.state.slice38 = this.state.slice9 & ~this.state.slice89;
        // slice76 is likewise reused from here; its input value was last read in the slice173
        // chain just above.
        this.state.slice76 = this.state.slice112 & ~this.state.slice38;
        this.state.slice76 ^= this.state.slice118;
        this.state.slice35 ^= this.state.slice76;
        this.state.slice153 ^= this.state.slice38;
        this.state.slice153 = this.state.slice112 & ~this.state.slice153;
        this.state.slice153 ^= this.state.slice28;
        this.state.slice153 = this.state.slice134 & ~this.state.slice153;
        this.state.slice28 = this.state.slice89 | this.state.slice38;
        this.state.slice76 = this.state.slice9 ^ this.state.slice89;
        this.state.slice118 = this.state.slice76 & ~this.state.slice115;
        // (slice76 & ~slice115) ^ slice76 equals slice76 & slice115. For slice76 = 1100 and
        // slice115 = 1010: 0100 ^ 1100 = 1000.
        this.state.slice118 ^= this.state.slice76;
        this.state.slice118 &= this.state.slice112;
        this.state.slice118 ^= this.state.slice158;
        this.state.slice118 = this.state.slice134 & ~this.state.slice118;
        this.state.slice118 ^= this.state.slice173;
        this.state.slice118 = this.state.slice63 | this.state.slice118;
        this.state.slice109 ^= this.state.slice76;
        this.state.slice173 = this.state.slice109 & ~this.state.slice112;
        // The same identity gives slice109 & slice112. Since the next step stores exactly that in
        // slice158, slice173 and slice158 hold equal bits at this point.
        this.state.slice173 ^= this.state.slice109;
        this.state.slice158 = this.state.slice109 & this.state.slice112;
        this.state.slice109 = this.state.slice112 & ~this.state.slice109;
        this.state.slice109 ^= this.state.slice58;
        // slice58 is reused; its previous value, slice89 & ~slice9, was already read by slice28,
        // slice133, slice118 and slice109.
        this.state.slice58 = this.state.slice115 | this.state.slice76;
        this.state.slice58 ^= this.state.slice38;
        this.state.slice58 = this.state.slice112 & ~this.state.slice58;
        this.state.slice38 = this.state.slice76 ^ this.state.slice115;
        this.state.slice33 ^= this.state.slice38;
        this.state.slice153 ^= this.state.slice33;
        this.state.slice118 ^= this.state.slice153;
        // This is the in-place update of slice26. The block that follows pairs slice26 with
        // slice34, slice124, slice95, slice18, slice8, slice165 and slice135, mostly masked by
        // slice42.
        this.state.slice26 ^= this.state.slice118;
        this.state.slice118 = this.state.slice135 & ~this.state.slice26;
        this.state.slice33 = this.state.slice26 & this.state.slice95;
        this.state.slice38 = this.state.slice26 & this.state.slice18;
        this.state.slice38 ^= this.state.slice177;
        this.state.slice99 = this.state.slice26 & this.state.slice34;
        this.state.slice99 ^= this.state.slice123;
        this.state.slice99 &= this.state.slice42;
        this.state.slice57 = this.state.slice26 ^ this.state.slice135;
        this.state.slice96 = this.state.slice26 & this.state.slice124;
        this.state.slice96 ^= this.state.slice34;
        this.state.slice183 = this.state.slice96 & ~this.state.slice42;
        this.state.slice181 = this.state.slice26 & ~this.state.slice34;
        this.state.slice181 ^= this.state.slice18;
        this.state.slice181 &= ~this.state.slice42;
        this.state.slice177 = this.state.slice26 & ~this.state.slice177;
        this.state.slice177 ^= this.state.slice0;
        this.state.slice177 &= ~this.state.slice42;
        this.state.slice18 = this.state.slice26 & ~this.state.slice8;
        this.state.slice18 ^= this.state.slice95;
        this.state.slice141 = this.state.slice26 & this.state.slice124;
        this.state.slice183 = this.state.slice141 ^ this.state.slice183;
        this.state.slice141 = this.state.slice26 & ~this.state.slice165;
        this.state.slice141 ^= this.state.slice123;
        this.state.slice144 = this.state.slice42 | this.state.slice141;
        this.state.slice166 = this.state.slice26 & ~this.state.slice34;
        this.state.slice166 ^= this.state.slice124;
        this.state.slice114 = this.state.slice42 | this.state.slice166;
        // slice114 and slice166 both take slice42 | slice166 and stay equal until slice114 picks
        // up slice33 and slice166 picks up slice96.
        this.state.slice166 = this.state.slice42 | this.state.slice166;
        this.state.slice0 = this.state.slice26 & this.state.slice0;
        this.state.slice0 = this.state.slice42 | this.state.slice0;
        this.state.slice175 = this.state.slice26 & this.state.slice135;
        this.state.slice71 = this.state.slice135 & ~this.state.slice175;
        this.state.slice104 = this.state.slice105 & this.state.slice175;
        this.state.slice127 = this.state.slice26 | this.state.slice135;
        this.state.slice101 = this.state.slice127 & ~this.state.slice135;
        this.state.slice139 = this.state.slice26 & ~this.state.slice135;
        this.state.slice147 = this.state.slice105 & this.state.slice139;
        // slice147 and slice154 both receive slice105 & slice139, the same bits, and are then
        // developed separately.
        this.state.slice154 = this.state.slice105 & this.state.slice139;
        this.state.slice156 = this.state.slice26 & ~this.state.slice165;
        this.state.slice156 ^= this.state.slice95;
        this.state.slice0 ^= this.state.slice156;
        this.state.slice144 ^= this.state.slice156;
        this.state.slice156 = this.state.slice26 & ~this.state.slice95;
        // (slice26 & ~slice95) ^ slice95 equals slice26 | slice95.
        this.state.slice156 ^= this.state.slice95;
        this.state.slice156 = this.state.slice42 | this.state.slice156;
        this.state.slice156 ^= this.state.slice33;
        this.state.slice33 = this.state.slice26 & ~this.state.slice165;
        this.state.slice72 = this.state.slice42 | this.state.slice33;
        this.state.slice72 ^= this.state.slice141;
        this.state.slice114 ^= this.state.slice33;
        this.state.slice33 = this.state.slice26 & ~this.state.slice123;
        this.state.slice141 = this.state.slice33 & ~this.state.slice42;
        this.state.slice141 ^= this.state.slice18;
        this.state.slice17 ^= this.state.slice33;
        this.state.slice33 = this.state.slice26 & ~this.state.slice124;
        this.state.slice33 ^= this.state.slice124;
        this.state.slice33 = this.state.slice33 & ~this.state.slice42;
        this.state.slice33 ^= this.state.slice96;
        this.state.slice96 = this.state.slice26 & ~this.state.slice34;
        this.state.slice96 ^= this.state.slice123;
        this.state.slice166 ^= this.state.slice96;
        // slice42 is overwritten; this ends its use as a mask in this block, so every
        // slice42-gated step above must stay ahead of it.
        this.state.slice42 = this.state.slice96 & ~this.state.slice42;
        this.state.slice42 ^= this.state.slice38;
        this.state.slice177 ^= this.state.slice96;
        this.state.slice95 = this.state.slice26 & this.state.slice95;
        this.state.slice95 ^= this.state.slice8;
        this.state.slice146 ^= this.state.slice95;
        // slice95 is reused; its previous value was just folded into slice146.
        this.state.slice95 = this.state.slice9 & ~this.state.slice115;
        this.state.slice8 = this.state.slice95 & this.state.slice112;
        this.state.slice8 = this.state.slice134 & this.state.slice8;
        this.state.slice8 ^= this.state.slice173;
        this.state.slice8 = this.state.slice63 | this.state.slice8;
        this.state.slice173 = this.state.slice9 & this.state.slice89;
        this.state.slice36 ^= this.state.slice173;
        this.state.slice36 &= this.state.slice112;
        this.state.slice173 = this.state.slice9 & ~this.state.slice115;
        this.state.slice173 ^= this.state.slice76;
        this.state.slice58 ^= this.state.slice173;
        this.state.slice58 = this.state.slice134 & ~this.state.slice58;
        this.state.slice58 ^= this.state.slice109;
        this.state.slice58 = this.state.slice63 & this.state.slice58;
        this.state.slice58 ^= this.state.slice153;
        // This is the in-place update of slice30. For slice44 = 1100 and slice30 = 1010, the next
        // steps give slice58 = 0110, slice153 = 1000, slice109 = 0100, slice173 = 1110 before the
        // clear by slice179, slice76 = 0010, slice96 = 1000 and slice18 = 1110. slice96 equals
        // slice153.
        this.state.slice30 ^= this.state.slice58;
        this.state.slice58 = this.state.slice44 ^ this.state.slice30;
        this.state.slice153 = this.state.slice44 & this.state.slice30;
        this.state.slice109 = this.state.slice44 & ~this.state.slice30;
        this.state.slice173 = this.state.slice30 | this.state.slice109;
        this.state.slice173 &= ~this.state.slice179;
        this.state.slice76 = this.state.slice30 & ~this.state.slice44;
        this.state.slice96 = this.state.slice30 & ~this.state.slice76;
        this.state.slice38 = this.state.slice96 & ~this.state.slice179;
        this.state.slice123 = this.state.slice179 | this.state.slice96;
        this.state.slice18 = this.state.slice44 | this.state.slice30;
        this.state.slice111 = ~this.state.slice30;
        this.state.slice69 = this.state.slice115 | this.state.slice9;
        this.state.slice69 ^= this.state.slice28;
        this.state.slice28 = this.state.slice112 | this.state.slice69;
        this.state.slice28 ^= this.state.slice95;
        this.state.slice28 = this.state.slice134 & this.state.slice28;
        this.state.slice28 ^= this.state.slice133;
        this.state.slice8 ^= this.state.slice28;
        this.state.slice40 ^= this.state.slice8;
        // After slice40 is updated, slice8 keeps its complement. The updated slice40 then clears
        // lanes with &~ in some chains and sets them with | in others.
        this.state.slice8 = ~this.state.slice40;
        this.state.slice36 ^= this.state.slice69;
        this.state.slice36 = this.state.slice134 & this.state.slice36;
        this.state.slice158 ^= this.state.slice69;
        this.state.slice36 ^= this.state.slice158;
        this.state.slice36 &= ~this.state.slice63;
        this.state.slice36 ^= this.state.slice35;
        // This is the in-place update of slice12. The combinations with slice20 follow: slice36 =
        // slice20 & ~slice12, slice69 = slice12 & ~slice20, slice28 = slice12 | slice20, slice95 =
        // slice12 & slice20, slice158 their XOR and slice133 the complement of slice12.
        this.state.slice12 ^= this.state.slice36;
        this.state.slice36 = this.state.slice20 & ~this.state.slice12;
        this.state.slice35 = this.state.slice36 & ~this.state.slice122;
        this.state.slice158 = this.state.slice12 ^ this.state.slice20;
        this.state.slice69 = this.state.slice12 & ~this.state.slice20;
        this.state.slice28 = this.state.slice69 | this.state.slice20;
        this.state.slice133 = ~this.state.slice12;
        this.state.slice95 = this.state.slice20 & this.state.slice12;
        // slice46 here is the word rebuilt after its top value was overwritten. slice54 still
        // holds its input value, so the gate uses the original slice54.
        this.state.slice91 ^= this.state.slice46;
        this.state.slice94 ^= this.state.slice91;
        this.state.slice94 &= this.state.slice54;
        this.state.slice94 ^= this.state.slice73;
        // This is the in-place update of slice61. The words that follow are each built from
        // slice61 together with another word that is read here before being reassigned. slice15,
        // slice31 and slice23 act as masks.
        this.state.slice61 ^= this.state.slice94;
        this.state.slice94 = this.state.slice61 & ~this.state.slice100;
        this.state.slice94 ^= this.state.slice136;
        this.state.slice73 = this.state.slice61 & ~this.state.slice39;
        this.state.slice73 ^= this.state.slice1;
        this.state.slice73 &= ~this.state.slice15;
        this.state.slice73 ^= this.state.slice81;
        this.state.slice91 = this.state.slice61 & ~this.state.slice39;
        this.state.slice91 ^= this.state.slice39;
        this.state.slice91 |= this.state.slice31;
        this.state.slice46 = this.state.slice61 & this.state.slice136;
        this.state.slice46 ^= this.state.slice39;
        this.state.slice98 = this.state.slice61 & this.state.slice171;
        this.state.slice98 ^= this.state.slice155;
        this.state.slice113 ^= this.state.slice98;
        this.state.slice98 = this.state.slice61 & ~this.state.slice136;
        this.state.slice98 ^= this.state.slice1;
        this.state.slice68 = this.state.slice61 & this.state.slice171;
        this.state.slice91 ^= this.state.slice68;
        this.state.slice91 &= this.state.slice23;
        this.state.slice68 = this.state.slice61 & ~this.state.slice186;
        this.state.slice68 |= this.state.slice15;
        this.state.slice68 ^= this.state.slice46;
        this.state.slice46 = this.state.slice61 & ~this.state.slice100;
        this.state.slice46 ^= this.state.slice155;
        this.state.slice13 = this.state.slice61 & this.state.slice171;
        this.state.slice13 ^= this.state.slice100;
        this.state.slice13 |= this.state.slice31;
        this.state.slice151 = this.state.slice61 & ~this.state.slice151;
        this.state.slice151 ^= this.state.slice130;
        // This is the in-place update of slice159. The block that follows pairs slice159 with
        // slice86, slice24 and slice44, and is finished later by masking with slice32.
        this.state.slice159 ^= this.state.slice151;
        this.state.slice151 = this.state.slice159 & this.state.slice86;
        this.state.slice151 &= ~this.state.slice24;
        this.state.slice151 ^= this.state.slice86;
        this.state.slice6 ^= this.state.slice151;
        this.state.slice130 = this.state.slice86 & ~this.state.slice159;
        this.state.slice130 &= ~this.state.slice24;
        this.state.slice130 ^= this.state.slice86;
        this.state.slice137 = this.state.slice159 & ~this.state.slice86;
        this.state.slice116 = this.state.slice137 & ~this.state.slice24;
        this.state.slice116 ^= this.state.slice137;
        this.state.slice128 ^= this.state.slice116;
        this.state.slice116 = this.state.slice24 | this.state.slice137;
        this.state.slice116 ^= this.state.slice86;
        this.state.slice137 |= this.state.slice24;
        this.state.slice79 = this.state.slice159 | this.state.slice86;
        this.state.slice79 ^= this.state.slice24;
        this.state.slice79 &= this.state.slice44;
        this.state.slice106 = this.state.slice159 & ~this.state.slice24;
        this.state.slice106 ^= this.state.slice86;
        this.state.slice152 = this.state.slice44 | this.state.slice106;
        this.state.slice152 ^= this.state.slice151;
        this.state.slice151 = this.state.slice106 & ~this.state.slice44;
        this.state.slice151 ^= this.state.slice86;
        this.state.slice79 ^= this.state.slice106;
        // The complement goes into slice106 while slice159 itself stays intact, because later
        // steps still read it.
        this.state.slice106 = ~this.state.slice159;
        this.state.slice80 = this.state.slice159 ^ this.state.slice86;
        this.state.slice185 ^= this.state.slice80;
        this.state.slice59 = this.state.slice44 | this.state.slice185;
        this.state.slice59 ^= this.state.slice137;
        this.state.slice185 &= ~this.state.slice44;
        this.state.slice137 = this.state.slice24 | this.state.slice80;
        this.state.slice137 = this.state.slice159 ^ this.state.slice137;
        this.state.slice16 = this.state.slice44 | this.state.slice137;
        this.state.slice16 ^= this.state.slice86;
        this.state.slice137 = this.state.slice44 | this.state.slice137;
        this.state.slice137 ^= this.state.slice116;
        this.state.slice116 = this.state.slice24 | this.state.slice80;
        this.state.slice116 ^= this.state.slice86;
        this.state.slice86 = this.state.slice116 & ~this.state.slice44;
        // (slice116 & ~slice44) ^ slice116 equals slice116 & slice44. slice86 no longer holds its
        // input value after this step.
        this.state.slice86 ^= this.state.slice116;
        this.state.slice116 = this.state.slice80 ^ this.state.slice24;
        this.state.slice3 ^= this.state.slice116;
        this.state.slice116 = this.state.slice80 & ~this.state.slice24;
        this.state.slice116 = this.state.slice159 ^ this.state.slice116;
        this.state.slice185 ^= this.state.slice116;
        this.state.slice80 &= this.state.slice44;
        // slice66 still holds slice86 ^ slice24 from where it was set. Its next reassignment comes
        // only after this read.
        this.state.slice80 = this.state.slice66 ^ this.state.slice80;
        this.state.slice159 &= ~this.state.slice44;
        this.state.slice159 = this.state.slice130 ^ this.state.slice159;
        this.state.slice148 = this.state.slice61 & ~this.state.slice148;
        this.state.slice148 = this.state.slice172 ^ this.state.slice148;
        // This is the in-place update of slice2. Here slice24 still holds its value from its own
        // update, and slice2 is combined with it, with slice135, slice149, slice105, slice127 and
        // slice10.
        this.state.slice2 ^= this.state.slice148;
        this.state.slice148 = this.state.slice105 & this.state.slice2;
        this.state.slice148 = this.state.slice57 ^ this.state.slice148;
        this.state.slice172 = this.state.slice135 & this.state.slice2;
        this.state.slice101 = this.state.slice2 | this.state.slice101;
        this.state.slice101 = this.state.slice118 ^ this.state.slice101;
        this.state.slice130 = this.state.slice2 & ~this.state.slice24;
        this.state.slice66 = this.state.slice130 ^ this.state.slice135;
        this.state.slice116 = this.state.slice135 & this.state.slice130;
        this.state.slice116 ^= this.state.slice130;
        this.state.slice116 &= this.state.slice149;
        this.state.slice130 = this.state.slice127 & ~this.state.slice2;
        this.state.slice130 ^= this.state.slice139;
        this.state.slice75 = this.state.slice2 | this.state.slice71;
        this.state.slice75 = this.state.slice10 & ~this.state.slice75;
        this.state.slice175 ^= this.state.slice2;
        this.state.slice104 = this.state.slice175 ^ this.state.slice104;
        this.state.slice104 = this.state.slice10 & ~this.state.slice104;
        this.state.slice104 = this.state.slice148 ^ this.state.slice104;
        this.state.slice148 = this.state.slice2 | this.state.slice127;
        // (slice2 | slice127) ^ slice127 equals slice2 & ~slice127.
        this.state.slice148 ^= this.state.slice127;
        this.state.slice147 = this.state.slice148 ^ this.state.slice147;
        this.state.slice147 = this.state.slice10 & this.state.slice147;
        this.state.slice175 = this.state.slice2 | this.state.slice24;
        this.state.slice169 = this.state.slice135 & ~this.state.slice175;
        this.state.slice169 ^= this.state.slice175;
        this.state.slice169 = this.state.slice149 | this.state.slice169;
        this.state.slice116 = this.state.slice175 ^ this.state.slice116;
        this.state.slice120 = this.state.slice135 & this.state.slice175;
        this.state.slice103 = this.state.slice149 | this.state.slice175;
        this.state.slice25 = this.state.slice135 & this.state.slice175;
        this.state.slice25 = this.state.slice24 ^ this.state.slice25;
        this.state.slice169 = this.state.slice25 ^ this.state.slice169;
        this.state.slice169 = this.state.slice169 & ~this.state.slice40;
        // slice175 was slice2 | slice24, so clearing slice24 leaves slice2 & ~slice24. slice25 was
        // already built from the union before this step.
        this.state.slice175 = this.state.slice175 & ~this.state.slice24;
        this.state.slice25 = this.state.slice118 & ~this.state.slice2;
        this.state.slice25 = this.state.slice57 ^ this.state.slice25;
        this.state.slice145 = this.state.slice105 & ~this.state.slice25;
        this.state.slice77 = this.state.slice105 & this.state.slice25;
        this.state.slice107 = ~this.state.slice2;
        this.state.slice188 = this.state.slice2 | this.state.slice127;
        this.state.slice188 = this.state.slice71 ^ this.state.slice188;
        this.state.slice188 = this.state.slice105 & this.state.slice188;
        this.state.slice188 = this.state.slice101 ^ this.state.slice188;
        this.state.slice101 = this.state.slice2 | this.state.slice135;
        this.state.slice101 = this.state.slice127 ^ this.state.slice101;
        this.state.slice170 = this.state.slice105 & ~this.state.slice101;
        this.state.slice62 = this.state.slice24 & ~this.state.slice2;
        this.state.slice189 = this.state.slice135 & this.state.slice62;
        this.state.slice189 &= ~this.state.slice149;
        this.state.slice190 = this.state.slice149 | this.state.slice62;
        this.state.slice190 = this.state.slice66 ^ this.state.slice190;
        this.state.slice66 = this.state.slice135 & this.state.slice62;
        this.state.slice62 &= this.state.slice149;
        this.state.slice191 = this.state.slice139 & ~this.state.slice2;
        this.state.slice191 = this.state.slice10 & ~this.state.slice191;
        // slice192 = slice2 ^ slice24 is kept in its own word because several later steps read it,
        // including slice193, slice194, slice66, slice120 and slice145.
        this.state.slice192 = this.state.slice2 ^ this.state.slice24;
        this.state.slice193 = this.state.slice192 & ~this.state.slice149;
        this.state.slice194 = this.state.slice135 & ~this.state.slice192;
        this.state.slice194 ^= this.state.slice24;
        this.state.slice62 = this.state.slice194 ^ this.state.slice62;
        this.state.slice62 |= this.state.slice40;
        this.state.slice62 = this.state.slice116 ^ this.state.slice62;
        this.state.slice66 = this.state.slice192 ^ this.state.slice66;
        this.state.slice193 = this.state.slice66 ^ this.state.slice193;
        this.state.slice193 &= ~this.state.slice40;
        this.state.slice66 = this.state.slice127 & ~this.state.slice2;
        this.state.slice66 = this.state.slice57 ^ this.state.slice66;
        this.state.slice66 = this.state.slice105 & this.state.slice66;
        this.state.slice66 = this.state.slice25 ^ this.state.slice66;
        this.state.slice75 = this.state.slice66 ^ this.state.slice75;
        this.state.slice75 |= this.state.slice34;
        this.state.slice57 &= ~this.state.slice2;
        this.state.slice77 = this.state.slice57 ^ this.state.slice77;
        this.state.slice71 = this.state.slice2 | this.state.slice71;
        this.state.slice71 = this.state.slice135 ^ this.state.slice71;
        this.state.slice66 = this.state.slice71 | this.state.slice105;
        this.state.slice66 = this.state.slice25 ^ this.state.slice66;
        this.state.slice191 = this.state.slice66 ^ this.state.slice191;
        this.state.slice75 = this.state.slice191 ^ this.state.slice75;
        // slice45 is updated once, here, from slice75 after slice75 has been gated by slice34 and
        // combined with slice191.
        this.state.slice45 ^= this.state.slice75;
        this.state.slice145 = this.state.slice71 ^ this.state.slice145;
        this.state.slice127 = this.state.slice127 & ~this.state.slice2;
        this.state.slice127 = this.state.slice135 ^ this.state.slice127;
        this.state.slice170 = this.state.slice127 ^ this.state.slice170;
        this.state.slice127 = this.state.slice127 & ~this.state.slice105;
        this.state.slice127 = this.state.slice101 ^ this.state.slice127;
        this.state.slice147 = this.state.slice127 ^ this.state.slice147;
        this.state.slice147 |= this.state.slice34;
        this.state.slice127 = this.state.slice2 & this.state.slice24;
        this.state.slice101 = this.state.slice149 | this.state.slice127;
        this.state.slice101 = this.state.slice19 ^ this.state.slice101;
        this.state.slice101 |= this.state.slice40;
        this.state.slice120 = this.state.slice127 ^ this.state.slice120;
        this.state.slice19 = this.state.slice135 & this.state.slice127;
        this.state.slice71 = this.state.slice40 | this.state.slice19;
        this.state.slice101 = this.state.slice19 ^ this.state.slice101;
        this.state.slice19 = this.state.slice135 & ~this.state.slice127;
        this.state.slice19 = this.state.slice2 ^ this.state.slice19;
        this.state.slice19 &= ~this.state.slice149;
        this.state.slice19 = this.state.slice120 ^ this.state.slice19;
        this.state.slice120 = this.state.slice135 & ~this.state.slice127;
        this.state.slice120 = this.state.slice149 | this.state.slice120;
        this.state.slice120 = this.state.slice192 ^ this.state.slice120;
        this.state.slice71 = this.state.slice120 ^ this.state.slice71;
        this.state.slice172 = this.state.slice127 ^ this.state.slice172;
        this.state.slice120 = this.state.slice135 & ~this.state.slice127;
        this.state.slice120 = this.state.slice24 ^ this.state.slice120;
        this.state.slice189 = this.state.slice120 ^ this.state.slice189;
        this.state.slice189 &= ~this.state.slice40;
        this.state.slice189 = this.state.slice190 ^ this.state.slice189;
        this.state.slice127 = this.state.slice24 & ~this.state.slice127;
        this.state.slice127 = this.state.slice135 & ~this.state.slice127;
        this.state.slice127 = this.state.slice175 ^ this.state.slice127;
        this.state.slice127 = this.state.slice149 & ~this.state.slice127;
        this.state.slice175 = this.state.slice135 & this.state.slice2;
        this.state.slice175 = this.state.slice2 ^ this.state.slice175;
        this.state.slice175 &= ~this.state.slice149;
        this.state.slice175 = this.state.slice172 ^ this.state.slice175;
        this.state.slice172 = this.state.slice135 & ~this.state.slice2;
        this.state.slice172 = this.state.slice135 ^ this.state.slice172;
        // slice24 is reused as scratch. This is the first step where it stops holding its updated
        // value, so every read of that value must come before it.
        this.state.slice24 = this.state.slice172 & ~this.state.slice105;
        this.state.slice24 = this.state.slice148 ^ this.state.slice24;
        this.state.slice24 = this.state.slice10 & ~this.state.slice24;
        this.state.slice24 = this.state.slice188 ^ this.state.slice24;
        this.state.slice147 = this.state.slice24 ^ this.state.slice147;
        // slice39 still holds its input value here; it is overwritten only further down.
        this.state.slice147 ^= this.state.slice39;
        this.state.slice172 = this.state.slice105 & this.state.slice172;
        this.state.slice172 = this.state.slice130 ^ this.state.slice172;
        this.state.slice172 = this.state.slice10 & this.state.slice172;
        this.state.slice172 = this.state.slice170 ^ this.state.slice172;
        this.state.slice172 &= ~this.state.slice34;
        this.state.slice172 = this.state.slice104 ^ this.state.slice172;
        this.state.slice56 ^= this.state.slice172;
        // slice56 ends as the complement of (old slice56 ^ slice172); every bit of the word flips.
        // In four bits: 0101 ^ 0011 = 0110, which becomes 1001. slice55, slice51, slice7,
        // slice161, slice157, slice129, slice83, slice137 and slice101 finish with the same
        // XOR-then-complement pattern.
        this.state.slice56 = ~this.state.slice56;
        this.state.slice118 = this.state.slice118 & ~this.state.slice2;
        this.state.slice118 = this.state.slice26 ^ this.state.slice118;
        this.state.slice154 = this.state.slice118 ^ this.state.slice154;
        this.state.slice154 = this.state.slice10 & ~this.state.slice154;
        this.state.slice154 = this.state.slice145 ^ this.state.slice154;
        this.state.slice145 = this.state.slice135 & this.state.slice2;
        this.state.slice145 = this.state.slice192 ^ this.state.slice145;
        this.state.slice127 = this.state.slice145 ^ this.state.slice127;
        this.state.slice169 = this.state.slice127 ^ this.state.slice169;
        this.state.slice103 = this.state.slice145 ^ this.state.slice103;
        this.state.slice103 = this.state.slice103 & ~this.state.slice40;
        this.state.slice103 = this.state.slice175 ^ this.state.slice103;
        this.state.slice149 = this.state.slice145 & ~this.state.slice149;
        this.state.slice149 = this.state.slice194 ^ this.state.slice149;
        this.state.slice149 |= this.state.slice40;
        this.state.slice149 = this.state.slice19 ^ this.state.slice149;
        this.state.slice2 = this.state.slice139 ^ this.state.slice2;
        this.state.slice2 = this.state.slice105 & ~this.state.slice2;
        this.state.slice2 = this.state.slice57 ^ this.state.slice2;
        this.state.slice2 = this.state.slice10 & this.state.slice2;
        this.state.slice2 = this.state.slice77 ^ this.state.slice2;
        this.state.slice2 |= this.state.slice34;
        // slice2 is reused to build the value XORed into slice134. slice134 was the gate for the
        // slice9 block, and all of those reads came earlier.
        this.state.slice2 = this.state.slice154 ^ this.state.slice2;
        this.state.slice134 ^= this.state.slice2;
        // slice136 was read as an input further up and is replaced here by slice61 & ~slice136.
        this.state.slice136 = this.state.slice61 & ~this.state.slice136;
        this.state.slice81 = this.state.slice61 & ~this.state.slice81;
        this.state.slice81 ^= this.state.slice7;
        this.state.slice81 |= this.state.slice31;
        this.state.slice81 ^= this.state.slice98;
        this.state.slice81 = this.state.slice23 & ~this.state.slice81;
        this.state.slice98 = this.state.slice61 & ~this.state.slice7;
        // slice2 is reused again as scratch for slice13.
        this.state.slice2 = this.state.slice98 & ~this.state.slice15;
        this.state.slice2 ^= this.state.slice61;
        this.state.slice13 ^= this.state.slice2;
        this.state.slice13 = this.state.slice23 & ~this.state.slice13;
        this.state.slice98 |= this.state.slice15;
        this.state.slice1 = this.state.slice61 & this.state.slice1;
        this.state.slice1 ^= this.state.slice39;
        this.state.slice1 &= this.state.slice15;
        // This is the last point where slice39 is read with its input value. It is overwritten
        // here and then carried through slice81 into slice50.
        this.state.slice39 = this.state.slice61 & ~this.state.slice155;
        this.state.slice39 ^= this.state.slice7;
        this.state.slice39 |= this.state.slice15;
        this.state.slice39 ^= this.state.slice94;
        this.state.slice39 |= this.state.slice31;
        this.state.slice39 ^= this.state.slice68;
        this.state.slice81 ^= this.state.slice39;
        this.state.slice50 ^= this.state.slice81;
        // slice81 holds ~slice50 while slice50 itself remains and masks slice17, slice114,
        // slice141 and slice183.
        this.state.slice81 = ~this.state.slice50;
        this.state.slice155 ^= this.state.slice61;
        this.state.slice98 = this.state.slice155 ^ this.state.slice98;
        this.state.slice110 = this.state.slice61 & ~this.state.slice110;
        this.state.slice110 ^= this.state.slice78;
        // This is the in-place update of slice22. It gates the temporaries left by the slice132
        // block and, together with the updated slice30, produces the values XORed into slice55,
        // slice29, slice112 and slice51.
        this.state.slice22 ^= this.state.slice110;
        this.state.slice187 = this.state.slice22 & ~this.state.slice187;
        this.state.slice187 ^= this.state.slice142;
        this.state.slice90 = this.state.slice22 & ~this.state.slice90;
        this.state.slice90 ^= this.state.slice92;
        this.state.slice90 &= this.state.slice30;
        this.state.slice48 &= this.state.slice22;
        this.state.slice48 ^= this.state.slice126;
        this.state.slice90 ^= this.state.slice48;
        this.state.slice55 ^= this.state.slice90;
        this.state.slice55 = ~this.state.slice55;
        this.state.slice125 &= this.state.slice22;
        this.state.slice125 ^= this.state.slice119;
        this.state.slice85 &= this.state.slice22;
        this.state.slice85 ^= this.state.slice43;
        this.state.slice85 = this.state.slice30 & ~this.state.slice85;
        this.state.slice85 ^= this.state.slice187;
        this.state.slice29 ^= this.state.slice85;
        this.state.slice163 = this.state.slice22 & ~this.state.slice163;
        this.state.slice163 ^= this.state.slice180;
        this.state.slice74 = this.state.slice22 & ~this.state.slice74;
        this.state.slice74 ^= this.state.slice60;
        this.state.slice74 &= this.state.slice30;
        this.state.slice74 ^= this.state.slice163;
        this.state.slice112 ^= this.state.slice74;
        this.state.slice138 &= this.state.slice22;
        this.state.slice138 ^= this.state.slice131;
        this.state.slice138 = this.state.slice30 & ~this.state.slice138;
        this.state.slice138 ^= this.state.slice125;
        this.state.slice51 ^= this.state.slice138;
        this.state.slice51 = ~this.state.slice51;
        this.state.slice102 &= this.state.slice61;
        this.state.slice102 ^= this.state.slice27;
        // This is the in-place update of slice4. slice4 gates the temporaries left by the slice26
        // block, and slice50 masks them, producing the values XORed into slice7, slice161, slice47
        // and slice21.
        this.state.slice4 ^= this.state.slice102;
        this.state.slice156 = this.state.slice4 & ~this.state.slice156;
        this.state.slice156 ^= this.state.slice72;
        this.state.slice17 &= this.state.slice4;
        this.state.slice17 ^= this.state.slice42;
        this.state.slice17 |= this.state.slice50;
        this.state.slice114 = this.state.slice4 & ~this.state.slice114;
        this.state.slice114 ^= this.state.slice146;
        this.state.slice114 &= ~this.state.slice50;
        this.state.slice144 = this.state.slice4 & ~this.state.slice144;
        this.state.slice144 ^= this.state.slice177;
        this.state.slice17 ^= this.state.slice144;
        this.state.slice7 ^= this.state.slice17;
        this.state.slice7 = ~this.state.slice7;
        this.state.slice99 = this.state.slice4 & ~this.state.slice99;
        this.state.slice99 ^= this.state.slice33;
        this.state.slice141 &= this.state.slice4;
        this.state.slice141 ^= this.state.slice165;
        this.state.slice141 |= this.state.slice50;
        this.state.slice141 ^= this.state.slice156;
        this.state.slice161 ^= this.state.slice141;
        this.state.slice161 = ~this.state.slice161;
        this.state.slice181 = this.state.slice4 & ~this.state.slice181;
        this.state.slice181 ^= this.state.slice0;
        this.state.slice114 ^= this.state.slice181;
        this.state.slice47 ^= this.state.slice114;
        this.state.slice183 &= this.state.slice4;
        this.state.slice183 ^= this.state.slice166;
        this.state.slice183 |= this.state.slice50;
        this.state.slice183 ^= this.state.slice99;
        this.state.slice21 ^= this.state.slice183;
        this.state.slice183 = this.state.slice61 & ~this.state.slice100;
        // (slice61 & ~slice100) ^ slice100 equals slice61 | slice100. slice100 still holds its
        // input value here and is replaced a few steps later.
        this.state.slice183 ^= this.state.slice100;
        this.state.slice176 ^= this.state.slice183;
        this.state.slice176 &= ~this.state.slice31;
        this.state.slice176 ^= this.state.slice73;
        this.state.slice176 = this.state.slice23 & ~this.state.slice176;
        this.state.slice1 ^= this.state.slice183;
        this.state.slice1 |= this.state.slice31;
        this.state.slice1 ^= this.state.slice113;
        this.state.slice176 ^= this.state.slice1;
        // This is the in-place update of slice54. It is combined with slice44, slice30, slice58,
        // slice76, slice109, slice153 and slice179, and masked by slice164 (its updated value) and
        // slice49.
        this.state.slice54 ^= this.state.slice176;
        this.state.slice176 = this.state.slice44 ^ this.state.slice54;
        this.state.slice1 = this.state.slice54 | this.state.slice18;
        this.state.slice1 ^= this.state.slice58;
        this.state.slice1 |= this.state.slice179;
        this.state.slice113 = this.state.slice54 | this.state.slice30;
        this.state.slice113 ^= this.state.slice58;
        this.state.slice38 ^= this.state.slice113;
        this.state.slice113 = this.state.slice76 & ~this.state.slice54;
        this.state.slice173 ^= this.state.slice113;
        this.state.slice173 |= this.state.slice164;
        this.state.slice73 = this.state.slice54 | this.state.slice76;
        this.state.slice73 ^= this.state.slice30;
        this.state.slice100 = this.state.slice58 & ~this.state.slice54;
        this.state.slice18 = this.state.slice54 | this.state.slice18;
        this.state.slice18 ^= this.state.slice44;
        this.state.slice99 = this.state.slice179 | this.state.slice18;
        this.state.slice157 ^= this.state.slice18;
        this.state.slice157 |= this.state.slice164;
        this.state.slice50 = this.state.slice153 & ~this.state.slice54;
        this.state.slice50 &= ~this.state.slice179;
        this.state.slice50 |= this.state.slice164;
        this.state.slice166 = this.state.slice54 | this.state.slice30;
        this.state.slice166 ^= this.state.slice96;
        this.state.slice96 = this.state.slice76 & ~this.state.slice54;
        this.state.slice96 ^= this.state.slice76;
        this.state.slice96 = this.state.slice179 | this.state.slice96;
        this.state.slice114 = this.state.slice30 & ~this.state.slice54;
        this.state.slice96 ^= this.state.slice114;
        this.state.slice114 = this.state.slice54 | this.state.slice30;
        this.state.slice114 ^= this.state.slice30;
        this.state.slice114 &= ~this.state.slice179;
        this.state.slice114 ^= this.state.slice100;
        this.state.slice100 = this.state.slice109 & ~this.state.slice54;
        this.state.slice100 ^= this.state.slice109;
        this.state.slice181 = this.state.slice179 | this.state.slice100;
        this.state.slice181 ^= this.state.slice176;
        this.state.slice176 = this.state.slice44 & ~this.state.slice54;
        this.state.slice176 ^= this.state.slice30;
        this.state.slice1 ^= this.state.slice176;
        this.state.slice50 ^= this.state.slice1;
        this.state.slice176 &= this.state.slice179;
        this.state.slice176 ^= this.state.slice113;
        this.state.slice157 ^= this.state.slice176;
        this.state.slice157 &= ~this.state.slice49;
        // slice44 stops holding its input value here. A few steps later it is set to ~slice54.
        this.state.slice44 = this.state.slice54 | this.state.slice44;
        this.state.slice44 ^= this.state.slice76;
        this.state.slice99 ^= this.state.slice44;
        this.state.slice44 = this.state.slice54 | this.state.slice76;
        this.state.slice44 &= ~this.state.slice179;
        this.state.slice44 ^= this.state.slice18;
        this.state.slice44 |= this.state.slice164;
        this.state.slice44 ^= this.state.slice114;
        this.state.slice157 ^= this.state.slice44;
        this.state.slice157 ^= this.state.slice61;
        this.state.slice157 = ~this.state.slice157;
        this.state.slice44 = ~this.state.slice54;
        this.state.slice114 = this.state.slice76 & ~this.state.slice54;
        this.state.slice114 ^= this.state.slice153;
        this.state.slice153 = this.state.slice179 | this.state.slice114;
        this.state.slice153 ^= this.state.slice100;
        this.state.slice153 &= ~this.state.slice164;
        this.state.slice153 ^= this.state.slice38;
        this.state.slice114 &= ~this.state.slice179;
        this.state.slice114 ^= this.state.slice166;
        this.state.slice114 &= ~this.state.slice164;
        this.state.slice114 ^= this.state.slice181;
        this.state.slice181 = this.state.slice109 & ~this.state.slice54;
        this.state.slice181 ^= this.state.slice58;
        this.state.slice162 ^= this.state.slice181;
        this.state.slice162 |= this.state.slice164;
        this.state.slice162 ^= this.state.slice96;
        this.state.slice162 |= this.state.slice49;
        this.state.slice162 ^= this.state.slice153;
        this.state.slice9 ^= this.state.slice162;
        this.state.slice179 = this.state.slice181 & ~this.state.slice179;
        this.state.slice179 ^= this.state.slice73;
        this.state.slice173 ^= this.state.slice179;
        this.state.slice173 &= ~this.state.slice49;
        this.state.slice173 ^= this.state.slice114;
        // This is the second in-place XOR update of slice121 in the same call. The first one drove
        // the middle block; this one is applied only after all of those reads.
        this.state.slice121 ^= this.state.slice173;
        this.state.slice76 = this.state.slice54 | this.state.slice76;
        this.state.slice76 = this.state.slice109 ^ this.state.slice76;
        this.state.slice123 ^= this.state.slice76;
        this.state.slice123 &= ~this.state.slice164;
        this.state.slice123 ^= this.state.slice99;
        this.state.slice123 |= this.state.slice49;
        this.state.slice123 ^= this.state.slice50;
        this.state.slice129 ^= this.state.slice123;
        this.state.slice129 = ~this.state.slice129;
        this.state.slice183 |= this.state.slice15;
        this.state.slice183 &= ~this.state.slice31;
        this.state.slice183 ^= this.state.slice98;
        this.state.slice13 ^= this.state.slice183;
        // This is the in-place update of slice32. It gates the slice159-block temporaries through
        // & or &~, producing the values XORed into slice37, slice89, slice83, slice41, slice67 and
        // slice84, as well as slice137 and slice101.
        this.state.slice32 ^= this.state.slice13;
        this.state.slice193 |= this.state.slice32;
        this.state.slice193 ^= this.state.slice149;
        this.state.slice37 ^= this.state.slice193;
        this.state.slice137 = this.state.slice32 & ~this.state.slice137;
        this.state.slice137 ^= this.state.slice6;
        this.state.slice137 = this.state.slice164 & ~this.state.slice137;
        this.state.slice152 &= this.state.slice32;
        this.state.slice152 ^= this.state.slice79;
        this.state.slice152 &= ~this.state.slice164;
        this.state.slice159 &= this.state.slice32;
        this.state.slice159 |= this.state.slice164;
        this.state.slice103 |= this.state.slice32;
        this.state.slice103 ^= this.state.slice169;
        this.state.slice89 ^= this.state.slice103;
        this.state.slice86 = this.state.slice32 & ~this.state.slice86;
        this.state.slice86 ^= this.state.slice3;
        this.state.slice152 ^= this.state.slice86;
        this.state.slice83 ^= this.state.slice152;
        this.state.slice83 = ~this.state.slice83;
        this.state.slice137 ^= this.state.slice86;
        this.state.slice137 ^= this.state.slice31;
        this.state.slice137 = ~this.state.slice137;
        this.state.slice59 &= this.state.slice32;
        this.state.slice59 ^= this.state.slice185;
        this.state.slice159 ^= this.state.slice59;
        this.state.slice41 ^= this.state.slice159;
        this.state.slice62 &= ~this.state.slice32;
        this.state.slice62 ^= this.state.slice189;
        this.state.slice67 ^= this.state.slice62;
        this.state.slice16 = this.state.slice32 & ~this.state.slice16;
        this.state.slice16 ^= this.state.slice128;
        // slice164 still holds its updated value here. It is replaced by slice16 & ~slice164 and
        // then carries slice151 into slice84.
        this.state.slice164 = this.state.slice16 & ~this.state.slice164;
        this.state.slice151 = this.state.slice32 & ~this.state.slice151;
        this.state.slice151 ^= this.state.slice80;
        this.state.slice164 ^= this.state.slice151;
        this.state.slice84 ^= this.state.slice164;
        this.state.slice101 &= ~this.state.slice32;
        this.state.slice101 ^= this.state.slice71;
        this.state.slice101 ^= this.state.slice15;
        this.state.slice101 = ~this.state.slice101;
        this.state.slice171 = this.state.slice61 & this.state.slice171;
        this.state.slice171 ^= this.state.slice186;
        this.state.slice186 = this.state.slice171 & ~this.state.slice15;
        this.state.slice186 ^= this.state.slice136;
        // slice31 is read as a mask one last time and then reused. After the following XOR, its
        // value moves through slice91 into slice140.
        this.state.slice31 = this.state.slice186 & ~this.state.slice31;
        this.state.slice171 = this.state.slice15 | this.state.slice171;
        this.state.slice171 ^= this.state.slice46;
        this.state.slice31 ^= this.state.slice171;
        this.state.slice91 ^= this.state.slice31;
        // This is the in-place update of slice140. The final block combines it with slice108,
        // slice93, slice122, slice20, slice12, slice158, slice36 and slice4.
        this.state.slice140 ^= this.state.slice91;
        this.state.slice91 = this.state.slice108 & ~this.state.slice140;
        this.state.slice95 = this.state.slice95 & ~this.state.slice140;
        this.state.slice95 = this.state.slice20 ^ this.state.slice95;
        this.state.slice95 = this.state.slice95 & this.state.slice122;
        this.state.slice31 = this.state.slice93 & this.state.slice140;
        this.state.slice171 = this.state.slice31 & ~this.state.slice122;
        this.state.slice171 = this.state.slice108 & this.state.slice171;
        this.state.slice171 = this.state.slice132 & ~this.state.slice171;
        this.state.slice46 = this.state.slice28 & ~this.state.slice140;
        this.state.slice46 = this.state.slice20 ^ this.state.slice46;
        this.state.slice15 = this.state.slice122 | this.state.slice140;
        this.state.slice186 = this.state.slice15 & ~this.state.slice108;
        // slice186 captures slice15 & ~slice108 before slice15 is widened to include slice108.
        this.state.slice15 |= this.state.slice108;
        this.state.slice136 = this.state.slice20 & ~this.state.slice140;
        this.state.slice136 = this.state.slice69 ^ this.state.slice136;
        this.state.slice136 = this.state.slice122 & ~this.state.slice136;
        this.state.slice61 = this.state.slice12 & ~this.state.slice140;
        this.state.slice61 = this.state.slice20 ^ this.state.slice61;
        this.state.slice61 = this.state.slice122 | this.state.slice61;
        this.state.slice61 = this.state.slice158 ^ this.state.slice61;
        this.state.slice61 = this.state.slice4 & ~this.state.slice61;
        this.state.slice71 = this.state.slice140 | this.state.slice20;
        this.state.slice71 = this.state.slice158 ^ this.state.slice71;
        this.state.slice164 = this.state.slice71 & ~this.state.slice122;
        this.state.slice164 = this.state.slice46 ^ this.state.slice164;
        this.state.slice95 = this.state.slice71 ^ this.state.slice95;
        this.state.slice61 = this.state.slice95 ^ this.state.slice61;
        this.state.slice95 = this.state.slice93 & ~this.state.slice140;
        this.state.slice71 = this.state.slice95 & ~this.state.slice122;
        this.state.slice71 = this.state.slice31 ^ this.state.slice71;
        this.state.slice91 = this.state.slice71 ^ this.state.slice91;
        this.state.slice71 = this.state.slice108 & this.state.slice95;
        this.state.slice46 = this.state.slice95 & ~this.state.slice122;
        this.state.slice184 = this.state.slice46 ^ this.state.slice184;
        this.state.slice184 = this.state.slice132 & this.state.slice184;
        this.state.slice184 = this.state.slice186 ^ this.state.slice184;
        this.state.slice184 &= ~this.state.slice64;
        this.state.slice95 ^= this.state.slice122;
        // slice95, which was slice93 & ~slice140, gets both slice122 and slice108 XORed in.
        this.state.slice95 ^= this.state.slice108;
        this.state.slice186 = this.state.slice140 | this.state.slice158;
        this.state.slice186 = this.state.slice20 ^ this.state.slice186;
        this.state.slice46 = this.state.slice140 | this.state.slice20;
        this.state.slice46 = this.state.slice36 ^ this.state.slice46;
        this.state.slice46 &= ~this.state.slice122;
        this.state.slice151 = this.state.slice140 | this.state.slice12;
        this.state.slice151 = this.state.slice20 ^ this.state.slice151;
        this.state.slice151 = this.state.slice122 & ~this.state.slice151;
        this.state.slice151 = this.state.slice158 ^ this.state.slice151;
        this.state.slice151 = this.state.slice4 & this.state.slice151;
        this.state.slice80 = this.state.slice140 & ~this.state.slice122;
        this.state.slice80 = this.state.slice31 ^ this.state.slice80;
        this.state.slice36 &= ~this.state.slice140;
        this.state.slice36 = this.state.slice122 | this.state.slice36;
        this.state.slice36 = this.state.slice186 ^ this.state.slice36;
        this.state.slice151 = this.state.slice36 ^ this.state.slice151;
        this.state.slice158 = this.state.slice140 | this.state.slice158;
        this.state.slice158 = this.state.slice12 ^ this.state.slice158;
        this.state.slice46 = this.state.slice158 ^ this.state.slice46;
        this.state.slice46 = this.state.slice4 & this.state.slice46;
        this.state.slice46 = this.state.slice164 ^ this.state.slice46;
        // Two results come from slice46 and slice124 with slice61. For slice46 = 1100, slice124 =
        // 1010 and slice61 = 0011, slice164 = 1000 ^ 0011 = 1011 is XORed into slice11, and
        // slice46 = 1110 ^ 0011 = 1101 is XORed into slice97.
        this.state.slice164 = this.state.slice46 & this.state.slice124;
        this.state.slice164 = this.state.slice61 ^ this.state.slice164;
        this.state.slice11 ^= this.state.slice164;
        this.state.slice46 = this.state.slice124 | this.state.slice46;
        this.state.slice46 = this.state.slice61 ^ this.state.slice46;
        this.state.slice97 ^= this.state.slice46;
        // These are the final writes. slice136 becomes slice4 & ~(slice158 ^ slice136), slice158
        // becomes slice122 | slice140, and slice46 the complement of slice140. These values remain
        // in the shared state when the call returns.
        this.state.slice136 = this.state.slice158 ^ this.state.slice136;
        this.state.slice136 = this.state.slice4 & ~this.state.slice136;
        this.state.slice158 = this.state.slice122 | this.state.slice140;
        this.state.slice46 = ~this.state.slice140;
    }
}

/*
 * Holds fixed lookup data and no behaviour. It has int constants that name slot positions, and
 * shared int arrays whose entries are read at those positions. A caller pairs one array with one
 * index constant and reads array[index] to reach a single id. The class is final and holds only
 * static fields, so it is used purely through static field reads. Its arrays are built once when
 * the class is initialized. The same id often appears in several arrays at different positions, so
 * an index has meaning only together with the array it was written for.
 */
package app.resources;

/**
 * Styled attribute tables: each int[] lists attribute resource ids, and each int constant is an
 * index into one of those lists.
 */
public final class ResourceIds {
	/**
	 * Each of these is a compile-time constant, so javac copies its value into every class that
	 * reads it. A changed value here reaches those classes only after they are recompiled too. An
	 * index is valid only from 0 to length minus one of the array it is used with. Reading outside
	 * that range throws ArrayIndexOutOfBoundsException.
	 */
	public static final int INDEX_A0 = 12;
	public static final int INDEX_A1 = 35;
	public static final int INDEX_A5 = 6;
	public static final int INDEX_A6 = 10;
	public static final int INDEX_A7 = 18;
	public static final int INDEX_A8 = 72;
	/**
	 * INDEX_B0 is 13 and INDEX_d1 is also 13. Two names can share a value while standing for
	 * unrelated slots, because a position means nothing until it is paired with an array.
	 */
	public static final int INDEX_B0 = 13;
	public static final int INDEX_B1 = 36;
	public static final int INDEX_B3 = 0;
	public static final int INDEX_B5 = 7;
	public static final int INDEX_B6 = 11;
	public static final int INDEX_B7 = 19;
	/**
	 * At 73, this is the largest index in the class. It is in range only for an array of at least
	 * 74 entries. STYLEABLE_h7 has exactly 74, so 73 would be its last valid slot, and any shorter
	 * array throws on it.
	 */
	public static final int INDEX_B8 = 73;
	public static final int INDEX_C0 = 14;
	public static final int INDEX_C1 = 37;
	public static final int INDEX_C3 = 1;
	public static final int INDEX_C5 = 8;
	/**
	 * This shares the value 12 with INDEX_A0, INDEX_S and INDEX_d7. Equal values create no link
	 * between these names, and renumbering one leaves the others untouched.
	 */
	public static final int INDEX_C6 = 12;
	public static final int INDEX_C7 = 20;
	public static final int INDEX_D0 = 15;
	public static final int INDEX_D1 = 39;
	public static final int INDEX_D3 = 2;
	public static final int INDEX_D5 = 9;
	public static final int INDEX_D6 = 13;
	public static final int INDEX_D7 = 21;
	public static final int INDEX_D8 = 0;
	public static final int INDEX_E0 = 16;
	public static final int INDEX_E1 = 40;
	public static final int INDEX_E3 = 3;
	public static final int INDEX_E6 = 14;
	public static final int INDEX_E7 = 22;
	public static final int INDEX_E8 = 1;
	public static final int INDEX_F0 = 17;
	public static final int INDEX_F1 = 41;
	public static final int INDEX_F3 = 4;
	/**
	 * Zero picks the first entry and is in range for every non-empty array here. STYLEABLE_d and
	 * STYLEABLE_z have length 0, so even index 0 throws on them.
	 */
	public static final int INDEX_F4 = 0;
	public static final int INDEX_F5 = 0;
	public static final int INDEX_F6 = 15;
	public static final int INDEX_F7 = 23;
	public static final int INDEX_F8 = 2;
	public static final int INDEX_G = 0;
	public static final int INDEX_G0 = 18;
	public static final int INDEX_G3 = 5;
	public static final int INDEX_G4 = 1;
	public static final int INDEX_G5 = 1;
	public static final int INDEX_G6 = 16;
	public static final int INDEX_G7 = 24;
	public static final int INDEX_H = 1;
	public static final int INDEX_H0 = 19;
	public static final int INDEX_H3 = 6;
	public static final int INDEX_H4 = 2;
	public static final int INDEX_H5 = 2;
	public static final int INDEX_H6 = 17;
	public static final int INDEX_H7 = 25;
	public static final int INDEX_I = 2;
	public static final int INDEX_I0 = 20;
	public static final int INDEX_I3 = 7;
	public static final int INDEX_I4 = 3;
	public static final int INDEX_I5 = 3;
	public static final int INDEX_I6 = 18;
	public static final int INDEX_I7 = 26;
	public static final int INDEX_J = 3;
	public static final int INDEX_J0 = 21;
	public static final int INDEX_J1 = 0;
	public static final int INDEX_J2 = 0;
	public static final int INDEX_J3 = 8;
	public static final int INDEX_J4 = 4;
	public static final int INDEX_J5 = 4;
	public static final int INDEX_J6 = 19;
	public static final int INDEX_J7 = 27;
	public static final int INDEX_K = 4;
	public static final int INDEX_K0 = 23;
	public static final int INDEX_K1 = 1;
	public static final int INDEX_K2 = 1;
	public static final int INDEX_K3 = 9;
	public static final int INDEX_K5 = 5;
	public static final int INDEX_K6 = 20;
	public static final int INDEX_K7 = 28;
	public static final int INDEX_L = 5;
	public static final int INDEX_L2 = 2;
	public static final int INDEX_L4 = 0;
	public static final int INDEX_L5 = 6;
	public static final int INDEX_L6 = 21;
	public static final int INDEX_L7 = 29;
	public static final int INDEX_M = 6;
	public static final int INDEX_M1 = 0;
	public static final int INDEX_M2 = 3;
	public static final int INDEX_M4 = 1;
	public static final int INDEX_M5 = 9;
	public static final int INDEX_M6 = 22;
	public static final int INDEX_M7 = 30;
	public static final int INDEX_N = 7;
	public static final int INDEX_N1 = 1;
	public static final int INDEX_N2 = 4;
	public static final int INDEX_N3 = 0;
	public static final int INDEX_N4 = 2;
	public static final int INDEX_N5 = 10;
	public static final int INDEX_N6 = 23;
	public static final int INDEX_N7 = 31;
	public static final int INDEX_O = 8;
	public static final int INDEX_O1 = 2;
	public static final int INDEX_O2 = 5;
	public static final int INDEX_O3 = 1;
	public static final int INDEX_O4 = 3;
	public static final int INDEX_O6 = 24;
	public static final int INDEX_O7 = 32;
	public static final int INDEX_P = 9;
	/**
	 * Several constants hold 0, for example INDEX_G, INDEX_J1, INDEX_S6 and this one. Each just
	 * means the first slot of whatever array it is paired with.
	 */
	public static final int INDEX_P0 = 0;
	public static final int INDEX_P2 = 6;
	public static final int INDEX_P3 = 2;
	public static final int INDEX_P4 = 4;
	public static final int INDEX_P5 = 2;
	public static final int INDEX_P6 = 25;
	public static final int INDEX_P7 = 33;
	public static final int INDEX_Q = 10;
	public static final int INDEX_Q3 = 3;
	public static final int INDEX_Q4 = 5;
	public static final int INDEX_Q5 = 3;
	public static final int INDEX_Q6 = 26;
	public static final int INDEX_Q7 = 34;
	public static final int INDEX_R = 11;
	public static final int INDEX_R2 = 0;
	public static final int INDEX_R3 = 4;
	public static final int INDEX_R4 = 6;
	public static final int INDEX_R5 = 4;
	public static final int INDEX_R7 = 35;
	/**
	 * Worked example: STYLEABLE_a[12] is 2130969078. STYLEABLE_k has only 9 entries, so the same
	 * index 12 would throw there. This is why a value must be checked against the length of its
	 * own array whenever either one changes.
	 */
	public static final int INDEX_S = 12;
	public static final int INDEX_S0 = 0;
	public static final int INDEX_S2 = 1;
	public static final int INDEX_S3 = 6;
	public static final int INDEX_S4 = 7;
	public static final int INDEX_S5 = 5;
	public static final int INDEX_S6 = 0;
	public static final int INDEX_S7 = 36;
	public static final int INDEX_T = 13;
	public static final int INDEX_T0 = 1;
	public static final int INDEX_T2 = 2;
	public static final int INDEX_T3 = 7;
	public static final int INDEX_T4 = 8;
	public static final int INDEX_T5 = 6;
	public static final int INDEX_T6 = 1;
	public static final int INDEX_T7 = 37;
	public static final int INDEX_U = 14;
	public static final int INDEX_U0 = 3;
	public static final int INDEX_U2 = 3;
	public static final int INDEX_U3 = 8;
	public static final int INDEX_U4 = 9;
	public static final int INDEX_U6 = 2;
	public static final int INDEX_U7 = 38;
	public static final int INDEX_V = 15;
	public static final int INDEX_V0 = 4;
	public static final int INDEX_V2 = 4;
	public static final int INDEX_V3 = 9;
	public static final int INDEX_V4 = 10;
	public static final int INDEX_V6 = 3;
	public static final int INDEX_V7 = 39;
	public static final int INDEX_W = 16;
	public static final int INDEX_W0 = 5;
	public static final int INDEX_W2 = 5;
	public static final int INDEX_W3 = 10;
	public static final int INDEX_W4 = 11;
	public static final int INDEX_W6 = 4;
	public static final int INDEX_W7 = 40;
	public static final int INDEX_X = 17;
	public static final int INDEX_X0 = 6;
	public static final int INDEX_X2 = 6;
	public static final int INDEX_X4 = 12;
	public static final int INDEX_X5 = 0;
	public static final int INDEX_X6 = 5;
	public static final int INDEX_X7 = 41;
	public static final int INDEX_Y = 18;
	public static final int INDEX_Y0 = 7;
	public static final int INDEX_Y2 = 7;
	public static final int INDEX_Y4 = 13;
	public static final int INDEX_Y5 = 1;
	public static final int INDEX_Y6 = 6;
	public static final int INDEX_Y7 = 42;
	public static final int INDEX_Z = 19;
	public static final int INDEX_Z0 = 8;
	public static final int INDEX_Z2 = 8;
	public static final int INDEX_Z4 = 14;
	public static final int INDEX_Z5 = 2;
	public static final int INDEX_Z6 = 7;
	public static final int INDEX_Z7 = 43;
	public static final int INDEX_a0 = 20;
	public static final int INDEX_a1 = 9;
	public static final int INDEX_a3 = 9;
	public static final int INDEX_a4 = 0;
	public static final int INDEX_a5 = 15;
	public static final int INDEX_a6 = 3;
	public static final int INDEX_a7 = 8;
	/**
	 * A value of 44 needs an array of at least 45 entries. Only the long arrays such as
	 * STYLEABLE_E, STYLEABLE_T1, STYLEABLE_U1, STYLEABLE_W1, STYLEABLE_B2 and STYLEABLE_h7 reach
	 * that size.
	 */
	public static final int INDEX_a8 = 44;
	public static final int INDEX_b0 = 21;
	public static final int INDEX_b1 = 10;
	public static final int INDEX_b3 = 10;
	public static final int INDEX_b4 = 1;
	public static final int INDEX_b6 = 4;
	public static final int INDEX_b7 = 9;
	public static final int INDEX_b8 = 45;
	public static final int INDEX_c0 = 22;
	public static final int INDEX_c1 = 11;
	public static final int INDEX_c3 = 11;
	public static final int INDEX_c6 = 5;
	public static final int INDEX_c7 = 10;
	public static final int INDEX_c8 = 46;
	public static final int INDEX_d0 = 23;
	public static final int INDEX_d1 = 12;
	public static final int INDEX_d3 = 12;
	public static final int INDEX_d4 = 0;
	public static final int INDEX_d6 = 6;
	public static final int INDEX_d7 = 12;
	public static final int INDEX_d8 = 47;
	public static final int INDEX_e0 = 24;
	public static final int INDEX_e1 = 13;
	public static final int INDEX_e2 = 0;
	public static final int INDEX_e3 = 13;
	public static final int INDEX_e4 = 1;
	public static final int INDEX_e6 = 7;
	public static final int INDEX_e7 = 14;
	public static final int INDEX_e8 = 48;
	public static final int INDEX_f0 = 25;
	public static final int INDEX_f1 = 14;
	public static final int INDEX_f2 = 1;
	public static final int INDEX_f3 = 14;
	public static final int INDEX_f6 = 8;
	public static final int INDEX_f8 = 49;
	public static final int INDEX_g0 = 26;
	public static final int INDEX_g1 = 15;
	public static final int INDEX_g3 = 15;
	public static final int INDEX_g6 = 9;
	public static final int INDEX_g7 = 0;
	public static final int INDEX_g8 = 50;
	public static final int INDEX_h1 = 16;
	public static final int INDEX_h3 = 16;
	public static final int INDEX_h4 = 0;
	public static final int INDEX_h8 = 51;
	public static final int INDEX_i1 = 17;
	public static final int INDEX_i2 = 0;
	public static final int INDEX_i3 = 19;
	public static final int INDEX_i4 = 1;
	public static final int INDEX_i7 = 0;
	public static final int INDEX_i8 = 52;
	public static final int INDEX_j1 = 18;
	public static final int INDEX_j3 = 20;
	public static final int INDEX_j4 = 2;
	public static final int INDEX_j5 = 0;
	public static final int INDEX_j7 = 1;
	public static final int INDEX_j8 = 53;
	public static final int INDEX_k0 = 0;
	public static final int INDEX_k1 = 19;
	public static final int INDEX_k3 = 21;
	public static final int INDEX_k7 = 2;
	public static final int INDEX_k8 = 54;
	public static final int INDEX_l = 0;
	public static final int INDEX_l0 = 1;
	public static final int INDEX_l1 = 20;
	public static final int INDEX_l4 = 0;
	public static final int INDEX_l7 = 3;
	public static final int INDEX_l8 = 55;
	public static final int INDEX_m = 1;
	public static final int INDEX_m0 = 2;
	public static final int INDEX_m1 = 21;
	public static final int INDEX_m3 = 0;
	public static final int INDEX_m4 = 1;
	public static final int INDEX_m7 = 4;
	public static final int INDEX_m8 = 56;
	public static final int INDEX_n = 2;
	public static final int INDEX_n1 = 22;
	public static final int INDEX_n2 = 0;
	public static final int INDEX_n3 = 1;
	public static final int INDEX_n4 = 2;
	public static final int INDEX_n5 = 0;
	public static final int INDEX_n7 = 5;
	public static final int INDEX_n8 = 57;
	public static final int INDEX_o = 3;
	public static final int INDEX_o0 = 0;
	public static final int INDEX_o1 = 23;
	public static final int INDEX_o2 = 1;
	public static final int INDEX_o3 = 2;
	public static final int INDEX_o7 = 6;
	public static final int INDEX_o8 = 58;
	public static final int INDEX_p = 4;
	public static final int INDEX_p0 = 1;
	public static final int INDEX_p1 = 24;
	public static final int INDEX_p2 = 2;
	public static final int INDEX_p3 = 3;
	public static final int INDEX_p7 = 7;
	public static final int INDEX_p8 = 59;
	public static final int INDEX_q = 5;
	public static final int INDEX_q0 = 2;
	public static final int INDEX_q1 = 25;
	public static final int INDEX_q4 = 0;
	public static final int INDEX_q5 = 0;
	public static final int INDEX_q6 = 0;
	public static final int INDEX_q7 = 8;
	public static final int INDEX_q8 = 60;
	public static final int INDEX_r = 6;
	public static final int INDEX_r0 = 3;
	public static final int INDEX_r1 = 26;
	public static final int INDEX_r3 = 1;
	public static final int INDEX_r4 = 1;
	public static final int INDEX_r6 = 1;
	public static final int INDEX_r7 = 9;
	public static final int INDEX_r8 = 61;
	public static final int INDEX_s = 7;
	public static final int INDEX_s0 = 4;
	public static final int INDEX_s1 = 27;
	public static final int INDEX_s3 = 2;
	public static final int INDEX_s4 = 2;
	public static final int INDEX_s6 = 2;
	public static final int INDEX_s7 = 10;
	/**
	 * Within constants that share a trailing digit, values are not always consecutive; for
	 * example, INDEX_r8 is 61 while this one is 64. Read each value as given rather than deriving
	 * it from its neighbours.
	 */
	public static final int INDEX_s8 = 64;
	public static final int INDEX_t = 8;
	public static final int INDEX_t0 = 5;
	public static final int INDEX_t1 = 28;
	public static final int INDEX_t3 = 3;
	public static final int INDEX_t4 = 3;
	public static final int INDEX_t6 = 3;
	public static final int INDEX_t7 = 11;
	public static final int INDEX_t8 = 65;
	public static final int INDEX_u0 = 6;
	public static final int INDEX_u1 = 29;
	public static final int INDEX_u3 = 4;
	public static final int INDEX_u4 = 4;
	public static final int INDEX_u5 = 0;
	public static final int INDEX_u6 = 4;
	public static final int INDEX_u7 = 12;
	public static final int INDEX_u8 = 66;
	public static final int INDEX_v0 = 7;
	public static final int INDEX_v1 = 30;
	public static final int INDEX_v3 = 5;
	public static final int INDEX_v5 = 1;
	public static final int INDEX_v6 = 5;
	public static final int INDEX_v7 = 13;
	public static final int INDEX_v8 = 67;
	public static final int INDEX_w = 0;
	public static final int INDEX_w0 = 8;
	public static final int INDEX_w1 = 31;
	public static final int INDEX_w3 = 7;
	public static final int INDEX_w5 = 2;
	public static final int INDEX_w6 = 6;
	public static final int INDEX_w7 = 14;
	public static final int INDEX_w8 = 68;
	public static final int INDEX_x = 1;
	public static final int INDEX_x0 = 9;
	public static final int INDEX_x1 = 32;
	public static final int INDEX_x3 = 8;
	public static final int INDEX_x5 = 3;
	public static final int INDEX_x6 = 7;
	public static final int INDEX_x7 = 15;
	public static final int INDEX_x8 = 69;
	public static final int INDEX_y = 2;
	public static final int INDEX_y0 = 10;
	public static final int INDEX_y1 = 33;
	public static final int INDEX_y3 = 9;
	public static final int INDEX_y5 = 4;
	public static final int INDEX_y6 = 8;
	public static final int INDEX_y7 = 16;
	public static final int INDEX_y8 = 70;
	public static final int INDEX_z0 = 11;
	public static final int INDEX_z1 = 34;
	public static final int INDEX_z3 = 10;
	public static final int INDEX_z5 = 5;
	public static final int INDEX_z6 = 9;
	public static final int INDEX_z7 = 17;
	public static final int INDEX_z8 = 71;
	/**
	 * The final modifier fixes only the array reference, not its elements. Every reader shares
	 * this one instance, so a write to any element is seen everywhere, and the contents should be
	 * treated as read-only. This array has 29 entries, so indices 0 to 28 are valid. Its entries
	 * run in ascending numeric order, as do those of the other non-empty arrays here. Inserting an
	 * id in the middle shifts every later entry up by one slot, so each index constant used with
	 * the array must be renumbered to match.
	 */
	public static final int[] STYLEABLE_a = { 2130968657, 2130968664, 2130968665, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130969021, 2130969045, 2130969046, 2130969078, 2130969205, 2130969213, 2130969221, 2130969222, 2130969226, 2130969245, 2130969267, 2130969394, 2130969545, 2130969606, 2130969615, 2130969616, 2130969762, 2130969766, 2130969922, 2130969936 };
	/**
	 * A one-entry array accepts only index 0. Any index constant above 0 throws when used with it.
	 */
	public static final int[] STYLEABLE_b = { 16842931 };
	public static final int[] STYLEABLE_c = { 16843071 };
	/**
	 * This array is empty, so no index is in range for it. STYLEABLE_z is a separate empty array
	 * with its own identity, so comparing the two with == gives false.
	 */
	public static final int[] STYLEABLE_d = new int[0];
	/**
	 * The first two entries match STYLEABLE_a at the same positions, 0 and 1, but slot 2 differs
	 * (2130968875 here, 2130968665 there). One array is not a prefix of the other, and indices
	 * from 2 on cannot be shared between them.
	 */
	public static final int[] STYLEABLE_e = { 2130968657, 2130968664, 2130968875, 2130969205, 2130969766, 2130969936 };
	public static final int[] STYLEABLE_f = { 2130969107, 2130969251 };
	/**
	 * With 8 entries, valid indices are 0 to 7. The smaller value 16842994 comes first because
	 * entries are kept in ascending order.
	 */
	public static final int[] STYLEABLE_g = { 16842994, 2130968735, 2130968738, 2130969383, 2130969384, 2130969540, 2130969690, 2130969708 };
	/**
	 * This has exactly the same six values, in the same order, as STYLEABLE_j6, yet the two are
	 * distinct arrays. Arrays.equals would report them equal while == reports them different, and
	 * writing into one leaves the other unchanged.
	 */
	public static final int[] STYLEABLE_h = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
	public static final int[] STYLEABLE_i = { 16842960, 16843161 };
	public static final int[] STYLEABLE_j = { 16843161, 16843849, 16843850, 16843851 };
	/**
	 * The id 2130969078 sits at index 3 here but at index 12 in STYLEABLE_a. The same id therefore
	 * needs a different index in each array that holds it.
	 */
	public static final int[] STYLEABLE_k = { 16842964, 16843919, 16844096, 2130969078, 2130969108, 2130969372, 2130969373, 2130969374, 2130969752 };
	public static final int[] STYLEABLE_u = { 2130969743, 2130969744, 2130969748, 2130969749 };
	public static final int[] STYLEABLE_v = { 2130969368, 2130969369, 2130969370 };
	/**
	 * An empty array like STYLEABLE_d, so every index throws. Its length of 0 is the only thing a
	 * caller can safely read from it.
	 */
	public static final int[] STYLEABLE_z = new int[0];
	public static final int[] STYLEABLE_A = { 16843033, 2130969731, 2130969919, 2130969920 };
	public static final int[] STYLEABLE_B = { 16843074, 2130969912, 2130969913, 2130969914 };
	public static final int[] STYLEABLE_C = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
	/**
	 * This array has 22 entries, so indices 0 to 21 are valid. Its first entry, 16842804, also
	 * opens STYLEABLE_C, STYLEABLE_R0, STYLEABLE_k4, STYLEABLE_r5, STYLEABLE_s5, STYLEABLE_C8 and
	 * STYLEABLE_H8. In each of those it is at index 0 because it is the smallest value there.
	 */
	public static final int[] STYLEABLE_D = { 16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130969058, 2130969059, 2130969060, 2130969061, 2130969063, 2130969064, 2130969065, 2130969066, 2130969082, 2130969144, 2130969180, 2130969189, 2130969296, 2130969376, 2130969830, 2130969885 };
	/**
	 * This is one of the longest arrays in the class. Large index values such as INDEX_A8 = 72 and
	 * INDEX_B8 = 73 stay within its length. Because the list is long, an id inserted near the
	 * front renumbers more slots than anywhere else.
	 */
	public static final int[] STYLEABLE_E = { 16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968617, 2130968622, 2130968623, 2130968624, 2130968625, 2130968647, 2130968707, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968740, 2130968741, 2130968821, 2130968832, 2130968888, 2130968889, 2130968890, 2130968892, 2130968893, 2130968894, 2130968895, 2130968920, 2130968922, 2130968944, 2130968989, 2130969042, 2130969043, 2130969044, 2130969048, 2130969053, 2130969071, 2130969072, 2130969075, 2130969076, 2130969077, 2130969221, 2130969239, 2130969379, 2130969380, 2130969381, 2130969382, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969574, 2130969575, 2130969576, 2130969605, 2130969607, 2130969623, 2130969625, 2130969626, 2130969627, 2130969661, 2130969664, 2130969665, 2130969666, 2130969718, 2130969719, 2130969794, 2130969853, 2130969855, 2130969856, 2130969857, 2130969859, 2130969860, 2130969861, 2130969862, 2130969873, 2130969874, 2130969939, 2130969940, 2130969942, 2130969943, 2130969984, 2130969998, 2130969999, 2130970000, 2130970001, 2130970002, 2130970003, 2130970004, 2130970005, 2130970006, 2130970007 };
	/**
	 * This array has 27 entries, so indices 0 to 26 are valid. Adding or removing one entry moves
	 * the position of every id after it.
	 */
	public static final int[] STYLEABLE_F = { 2130968645, 2130968658, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130969223, 2130969224, 2130969295, 2130969452, 2130969457, 2130969552, 2130969554, 2130969982, 2130969983 };
	public static final int[] STYLEABLE_h0 = { 16843065, 2130969210, 2130969246, 2130969484, 2130969683, 2130969685, 2130969952, 2130969955, 2130969960 };
	public static final int[] STYLEABLE_i0 = { 2130968621, 2130968666, 2130969078, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969214, 2130969479, 2130969544, 2130969566, 2130969568, 2130969569, 2130969637 };
	public static final int[] STYLEABLE_j0 = { 16843072, 2130968964, 2130969261, 2130969670, 2130969678 };
	public static final int[] STYLEABLE_n0 = { 16843039, 16843040, 16843840, 2130968666, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968699, 2130968700, 2130968701, 2130968702, 2130969196, 2130969399, 2130969400, 2130969401, 2130969566, 2130969568, 2130969569, 2130969573, 2130969670, 2130969678, 2130969682 };
	public static final int[] STYLEABLE_L0 = { 2130968626 };
	/**
	 * A two-entry array accepts only indices 0 and 1.
	 */
	public static final int[] STYLEABLE_M0 = { 2130969622, 2130969681 };
	public static final int[] STYLEABLE_N0 = { 16843071, 16843072, 2130968749, 2130968750, 2130968751, 2130968753, 2130968754, 2130968755, 2130968980, 2130968981, 2130968983, 2130968984, 2130968986 };
	public static final int[] STYLEABLE_O0 = { 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767 };
	public static final int[] STYLEABLE_Q0 = { 16843016, 2130968818, 2130968819, 2130968820 };
	/**
	 * The pair 2130969670 and 2130969678 appears here and in many other arrays, such as
	 * STYLEABLE_n0, STYLEABLE_Q2, STYLEABLE_L3 and STYLEABLE_b5. STYLEABLE_c4 holds only that
	 * pair. In each array the pair sits at a different position, so an index found for it in one
	 * array does not carry over to another.
	 */
	public static final int[] STYLEABLE_R0 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968824, 2130968825, 2130968829, 2130968830, 2130968833, 2130968834, 2130968835, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968848, 2130968849, 2130968850, 2130968852, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130969094, 2130969211, 2130969227, 2130969231, 2130969642, 2130969670, 2130969678, 2130969687, 2130969875, 2130969890 };
	public static final int[] STYLEABLE_G1 = { 2130968823, 2130968844, 2130968845, 2130968846, 2130969667, 2130969709, 2130969710 };
	public static final int[] STYLEABLE_H1 = { 2130969247, 2130969249, 2130969250 };
	public static final int[] STYLEABLE_I1 = { 2130968864, 2130968867 };
	public static final int[] STYLEABLE_L1 = { 2130968865, 2130969430, 2130969668 };
	public static final int[] STYLEABLE_P1 = { 2130968879, 2130968880, 2130968881, 2130968987, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969127, 2130969191, 2130969456, 2130969650, 2130969652, 2130969753, 2130969922, 2130969924, 2130969925, 2130969932, 2130969935, 2130969938 };
	public static final int[] STYLEABLE_Q1 = { 2130969306, 2130969307 };
	public static final int[] STYLEABLE_R1 = { 16843173, 16843551, 16844359, 2130968627, 2130969291 };
	public static final int[] STYLEABLE_S1 = { 16843015, 2130968732, 2130968742, 2130968743 };
	/**
	 * The first 13 entries match STYLEABLE_W1, but W1 then adds 16843189 and 16843190. As a
	 * result, 16843551 is at index 13 here and at index 15 in W1.
	 */
	public static final int[] STYLEABLE_T1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968634, 2130968688, 2130968689, 2130968690, 2130968817, 2130968969, 2130968970, 2130969057, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969201, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969366, 2130969371, 2130969534, 2130969535, 2130969582, 2130969589, 2130969598, 2130969617, 2130969618, 2130969619, 2130969963, 2130969965, 2130969967, 2130969989 };
	/**
	 * This array overlaps heavily with STYLEABLE_T1 and STYLEABLE_W1 but adds values such as
	 * 16842965 to 16842969 near the front. Its positions drift from theirs almost at once, so
	 * their index constants cannot be shared with it.
	 */
	public static final int[] STYLEABLE_U1 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968688, 2130968689, 2130968690, 2130968817, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968966, 2130968969, 2130968970, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969201, 2130969300, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969366, 2130969367, 2130969371 };
	public static final int[] STYLEABLE_V1 = { 2130968972, 2130969594 };
	/**
	 * Beyond the two extra entries noted at STYLEABLE_T1, this array also lacks 2130969326, which
	 * T1 holds. The offset between the two therefore changes again further along.
	 */
	public static final int[] STYLEABLE_W1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968634, 2130968688, 2130968689, 2130968690, 2130968817, 2130968965, 2130968969, 2130968970, 2130969040, 2130969057, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969201, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969350, 2130969351, 2130969352, 2130969353, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969366, 2130969371, 2130969534, 2130969535, 2130969582, 2130969589, 2130969598, 2130969619, 2130969965, 2130969967 };
	public static final int[] STYLEABLE_X1 = { 2130969290, 2130969751 };
	public static final int[] STYLEABLE_Y1 = { 16842931, 2130969303, 2130969304, 2130969305, 2130969354, 2130969364, 2130969365 };
	public static final int[] STYLEABLE_Z1 = { 2130968644, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969022, 2130969023, 2130969024, 2130969481 };
	public static final int[] STYLEABLE_a2 = { 2130968641, 2130968642, 2130968685, 2130968887, 2130969062, 2130969195, 2130969717, 2130969896 };
	public static final int[] STYLEABLE_b2 = { 2130969078 };
	public static final int[] STYLEABLE_c2 = { 2130968878, 2130969078, 2130969118, 2130969119, 2130969211, 2130969687, 2130969700 };
	public static final int[] STYLEABLE_d2 = { 2130968691, 2130968692 };
	public static final int[] STYLEABLE_g2 = { 16842766, 2130968666, 2130968667, 2130968706, 2130969078, 2130969094, 2130969135, 2130969136, 2130969211, 2130969225, 2130969455, 2130969613, 2130969642, 2130969670, 2130969678, 2130969687, 2130969976 };
	public static final int[] STYLEABLE_h2 = { 2130968691 };
	public static final int[] STYLEABLE_j2 = { 2130969278, 2130969377 };
	public static final int[] STYLEABLE_k2 = { 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187 };
	public static final int[] STYLEABLE_l2 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969179, 2130969188, 2130969189, 2130969190, 2130969972 };
	public static final int[] STYLEABLE_m2 = { 16843017, 16843264, 2130969193 };
	public static final int[] STYLEABLE_q2 = { 16842755, 16842960, 16842961 };
	public static final int[] STYLEABLE_r2 = { 16842755, 16842961 };
	public static final int[] STYLEABLE_s2 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
	public static final int[] STYLEABLE_t2 = { 16843173, 16844052 };
	public static final int[] STYLEABLE_u2 = { 2130968629, 2130968703, 2130968725, 2130968988, 2130969010, 2130969240, 2130969241, 2130969242, 2130969243, 2130969564, 2130969644, 2130969645, 2130969647, 2130969991 };
	public static final int[] STYLEABLE_v2 = { 2130969399, 2130969400, 2130969401, 2130969566, 2130969568, 2130969569, 2130969571, 2130969573 };
	/**
	 * This array has 19 entries, so indices 0 to 18 are valid. It begins with the run 16843551 to
	 * 16843560, which STYLEABLE_x2 and STYLEABLE_z2 break after their first element.
	 */
	public static final int[] STYLEABLE_w2 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969014, 2130969194, 2130969534, 2130969536, 2130969963, 2130969965, 2130969967 };
	/**
	 * This array and STYLEABLE_z2 share their first 16 entries and both have 21. Their tails
	 * differ by one step, so 2130969993 sits at index 16 here and at index 17 in z2.
	 */
	public static final int[] STYLEABLE_x2 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969014, 2130969194, 2130969534, 2130969536, 2130969965, 2130969967, 2130969993, 2130969994, 2130969995, 2130969996, 2130969997 };
	public static final int[] STYLEABLE_y2 = { 2130969014, 2130969057, 2130969194, 2130969288, 2130969536, 2130969582, 2130969584, 2130969585, 2130969586, 2130969587, 2130969711, 2130969965 };
	/**
	 * This ends one id lower than STYLEABLE_x2 (2130969992 to 2130969996 instead of 2130969993 to
	 * 2130969997). Every shared tail id is therefore one slot later here.
	 */
	public static final int[] STYLEABLE_z2 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969014, 2130969194, 2130969534, 2130969536, 2130969965, 2130969967, 2130969992, 2130969993, 2130969994, 2130969995, 2130969996 };
	public static final int[] STYLEABLE_A2 = { 2130969194, 2130969536, 2130969537, 2130969538, 2130969555, 2130969557, 2130969558, 2130969969, 2130969970, 2130969971, 2130969986, 2130969987, 2130969988 };
	/**
	 * This is one of the longer arrays in the class. It runs from 9 smaller values through a dense
	 * block of larger ones, so an index in the 40s or 50s still falls within it.
	 */
	public static final int[] STYLEABLE_B2 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968688, 2130968689, 2130968690, 2130968817, 2130968969, 2130968970, 2130969201, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969366, 2130969371, 2130969453, 2130969459, 2130969483, 2130969487 };
	public static final int[] STYLEABLE_C2 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969046, 2130969051, 2130969461, 2130969686 };
	public static final int[] STYLEABLE_D2 = { 16842931, 16842996, 16842997, 16843137 };
	public static final int[] STYLEABLE_E2 = { 2130969244, 2130969248 };
	public static final int[] STYLEABLE_F2 = { 16843436, 16843437 };
	public static final int[] STYLEABLE_G2 = { 2130968659, 2130968660, 2130968661, 2130968662, 2130968666 };
	public static final int[] STYLEABLE_H2 = { 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407 };
	public static final int[] STYLEABLE_I2 = { 16843296, 16843916, 2130969070, 2130969704, 2130969705, 2130969706, 2130969707 };
	/**
	 * With 22 entries, valid indices are 0 to 21. The pair 2130969670 and 2130969678 sits at
	 * indices 17 and 18 here.
	 */
	public static final int[] STYLEABLE_Q2 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968666, 2130968667, 2130968998, 2130969078, 2130969226, 2130969228, 2130969229, 2130969230, 2130969232, 2130969233, 2130969642, 2130969670, 2130969678, 2130969754, 2130969755, 2130969937 };
	public static final int[] STYLEABLE_l3 = { 16842766, 2130968822, 2130969667, 2130969710 };
	public static final int[] STYLEABLE_q3 = { 16843277, 2130968666, 2130969027, 2130969028, 2130969029, 2130969030, 2130969550, 2130969624, 2130970012, 2130970013, 2130970014 };
	public static final int[] STYLEABLE_A3 = { 16843191, 16843192, 16843193, 16843194, 2130969259, 2130969271, 2130969272, 2130969279, 2130969280, 2130969285 };
	public static final int[] STYLEABLE_L3 = { 16843237, 2130968752, 2130968824, 2130968826, 2130968827, 2130968828, 2130968829, 2130969642, 2130969670, 2130969678, 2130969745, 2130969754, 2130969755 };
	public static final int[] STYLEABLE_M3 = { 16843015, 2130968732, 2130968734, 2130968736, 2130968737, 2130968742, 2130968816, 2130968831, 2130969096, 2130969103, 2130969978 };
	public static final int[] STYLEABLE_X3 = { 2130969746, 2130969747 };
	public static final int[] STYLEABLE_Y3 = { 2130969047, 2130969049, 2130969050, 2130969052, 2130969297 };
	public static final int[] STYLEABLE_Z3 = { 2130968742, 2130969978 };
	/**
	 * This array holds only the shared pair, at indices 0 and 1. Anything above 1 is out of range.
	 */
	public static final int[] STYLEABLE_c4 = { 2130969670, 2130969678 };
	public static final int[] STYLEABLE_f4 = { 2130969899, 2130969900, 2130969901, 2130969902, 2130969956, 2130969957, 2130969958 };
	public static final int[] STYLEABLE_g4 = { 16843958, 16844159, 2130969376 };
	public static final int[] STYLEABLE_k4 = { 16842804, 16844159, 2130969376 };
	public static final int[] STYLEABLE_o4 = { 2130968666, 2130968866, 2130969289 };
	public static final int[] STYLEABLE_p4 = { 2130969395, 2130969397, 2130969544, 2130969763, 2130969923 };
	public static final int[] STYLEABLE_v4 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
	public static final int[] STYLEABLE_w4 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968628, 2130968973, 2130969232, 2130969233, 2130969553, 2130969684, 2130969945 };
	public static final int[] STYLEABLE_x4 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969612, 2130969756 };
	public static final int[] STYLEABLE_y4 = { 2130969488, 2130969489, 2130969490, 2130969491, 2130969492, 2130969493 };
	public static final int[] STYLEABLE_z4 = { 2130968631, 2130968634, 2130969057, 2130969533, 2130969535, 2130969582, 2130969617, 2130969618, 2130969619, 2130969965 };
	public static final int[] STYLEABLE_A4 = { 2130969556, 2130969559 };
	public static final int[] STYLEABLE_B4 = { 2130968638, 2130969011, 2130969300, 2130969494, 2130969534, 2130969688 };
	public static final int[] STYLEABLE_C4 = { 2130969031, 2130969301 };
	public static final int[] STYLEABLE_D4 = { 2130969827, 2130969828, 2130969829 };
	public static final int[] STYLEABLE_E4 = { 16843093, 16843097, 16843173, 2130969398, 2130969670 };
	/**
	 * With 16 entries, valid indices are 0 to 15.
	 */
	public static final int[] STYLEABLE_K4 = { 2130968615, 2130968666, 2130969078, 2130969257, 2130969258, 2130969263, 2130969264, 2130969268, 2130969269, 2130969270, 2130969282, 2130969283, 2130969284, 2130969285, 2130969294, 2130969478 };
	public static final int[] STYLEABLE_b5 = { 2130969204, 2130969266, 2130969480, 2130969566, 2130969571, 2130969573, 2130969670, 2130969678 };
	public static final int[] STYLEABLE_c5 = { 16842931, 16842964, 16842973, 16843039, 2130968709, 2130969049, 2130969050, 2130969068, 2130969078, 2130969204, 2130969258, 2130969260, 2130969262, 2130969263, 2130969264, 2130969265, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969281, 2130969283, 2130969285, 2130969286, 2130969478, 2130969670, 2130969678, 2130969757, 2130969758, 2130969759, 2130969760, 2130969946 };
	public static final int[] STYLEABLE_d5 = { 2130968863, 2130969825 };
	public static final int[] STYLEABLE_e5 = { 2130968646, 2130969054, 2130969055, 2130969056, 2130969375, 2130969449, 2130969458, 2130969539, 2130969548, 2130969561, 2130969643, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969947, 2130969948, 2130969949 };
	public static final int[] STYLEABLE_f5 = { 16843126, 16843465, 2130969563 };
	/**
	 * This array has a single entry, so only index 0 is valid.
	 */
	public static final int[] STYLEABLE_g5 = { 2130969742 };
	public static final int[] STYLEABLE_h5 = { 16842972, 16843551, 2130969342, 2130969534, 2130969989 };
	public static final int[] STYLEABLE_i5 = { 2130969430 };
	public static final int[] STYLEABLE_k5 = { 2130969485, 2130969981 };
	public static final int[] STYLEABLE_l5 = { 2130969565, 2130969572 };
	public static final int[] STYLEABLE_m5 = { 16842948, 16842987, 16842993, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969302, 2130969641, 2130969716, 2130969732 };
	public static final int[] STYLEABLE_o5 = { 2130969252 };
	public static final int[] STYLEABLE_p5 = { 2130968698 };
	public static final int[] STYLEABLE_r5 = { 16842804, 16843087, 16843088, 2130968666, 2130969032, 2130969035, 2130969078, 2130969192, 2130969212, 2130969544, 2130969754, 2130969755, 2130969921 };
	/**
	 * With 29 entries, valid indices are 0 to 28, the same range as STYLEABLE_a even though the
	 * contents differ.
	 */
	public static final int[] STYLEABLE_s5 = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968632, 2130968633, 2130968648, 2130968656, 2130968666, 2130968868, 2130968963, 2130969034, 2130969197, 2130969204, 2130969212, 2130969234, 2130969299, 2130969620, 2130969621, 2130969658, 2130969659, 2130969660, 2130969761, 2130969770, 2130969977, 2130969990 };
	public static final int[] STYLEABLE_t5 = { 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003 };
	public static final int[] STYLEABLE_E5 = { 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130969670, 2130969678, 2130969754, 2130969755 };
	public static final int[] STYLEABLE_O5 = { 16843039, 16843040, 16843840, 2130968666, 2130968693, 2130968992, 2130969670, 2130969678 };
	public static final int[] STYLEABLE_U5 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969202, 2130969203, 2130969292, 2130969293, 2130969486, 2130969897, 2130969898, 2130969903, 2130969904, 2130969905, 2130969909, 2130969910, 2130969911, 2130969915, 2130969916, 2130969917, 2130969952, 2130969953, 2130969954, 2130969959 };
	public static final int[] STYLEABLE_V5 = { 2130969713, 2130969714, 2130969715 };
	public static final int[] STYLEABLE_W5 = { 16843039, 2130968613, 2130968635, 2130968663, 2130968666, 2130968667, 2130969078, 2130969450, 2130969670, 2130969678 };
	public static final int[] STYLEABLE_h6 = { 16842930, 16843126, 16843131, 16843362, 2130969606 };
	public static final int[] STYLEABLE_i6 = { 16842960, 2130968971 };
	/**
	 * This array holds the same values as STYLEABLE_h but is a separate instance. A change to one
	 * array must be repeated in the other if both are meant to stay equal.
	 */
	public static final int[] STYLEABLE_j6 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
	public static final int[] STYLEABLE_k6 = { 16843161 };
	public static final int[] STYLEABLE_l6 = { 2130969036 };
	public static final int[] STYLEABLE_m6 = { 16843044, 16843045, 16843074, 2130969689, 2130969725, 2130969792, 2130969793, 2130969795, 2130969906, 2130969907, 2130969908, 2130969951, 2130969961, 2130969962 };
	public static final int[] STYLEABLE_n6 = { 2130969978 };
	public static final int[] STYLEABLE_o6 = { 16842754, 16842994, 16843087 };
	/**
	 * The ids skip 2130969818 and 2130969821, but positions never skip: 2130969819 is at index 22
	 * and 2130969822 at index 24. The 27 entries fill indices 0 to 26 without gaps.
	 */
	public static final int[] STYLEABLE_p6 = { 2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969819, 2130969820, 2130969822, 2130969823, 2130969824 };
	public static final int[] STYLEABLE_R6 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969180, 2130969189, 2130969830, 2130969885 };
	public static final int[] STYLEABLE_f7 = { 2130969880 };
	/**
	 * This array has 74 entries, so 73 is its highest valid index. That matches the largest index
	 * value in the class.
	 */
	public static final int[] STYLEABLE_h7 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969012, 2130969013, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969104, 2130969105, 2130969109, 2130969206, 2130969207, 2130969208, 2130969209, 2130969217, 2130969218, 2130969219, 2130969220, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969591, 2130969592, 2130969593, 2130969609, 2130969610, 2130969611, 2130969670, 2130969678, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969767, 2130969768, 2130969769 };
	public static final int[] STYLEABLE_C8 = { 16842804, 2130969092, 2130969093 };
	public static final int[] STYLEABLE_G8 = { 16842927, 16843072, 2130968733, 2130968876, 2130968877, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130969394, 2130969396, 2130969451, 2130969478, 2130969542, 2130969543, 2130969606, 2130969762, 2130969764, 2130969765, 2130969922, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969933, 2130969934 };
	public static final int[] STYLEABLE_H8 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968666 };
	public static final int[] STYLEABLE_I8 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969963 };
	public static final int[] STYLEABLE_J8 = { 16842960, 2130968654, 2130968967, 2130968968, 2130969073, 2130969301, 2130969531, 2130969582, 2130969733, 2130969964, 2130969966 };
	/**
	 * With 5 entries, valid indices are 0 to 4. Its first id, 2130968971, is also the second entry
	 * of STYLEABLE_i6.
	 */
	public static final int[] STYLEABLE_K8 = { 2130968971, 2130969633, 2130969634, 2130969635, 2130969636 };
	public static final int[] STYLEABLE_L8 = { 16842752, 16842970, 2130969567, 2130969570, 2130969895 };
	public static final int[] STYLEABLE_M8 = { 16842964, 2130968666, 2130968667 };
	public static final int[] STYLEABLE_N8 = { 16842948 };
	/**
	 * This three-entry array accepts indices 0 to 2. Its first two ids are also the first two in
	 * STYLEABLE_v4 and STYLEABLE_q2.
	 */
	public static final int[] STYLEABLE_O8 = { 16842960, 16842994, 16842995 };
}

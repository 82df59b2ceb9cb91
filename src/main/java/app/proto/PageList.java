/*
 * Holds a message whose only field is a list of MediaFileAgent items, plus unknownFields for tags
 * it does not handle. The parsing constructor, which PARSER wraps, reads tags until the loop ends
 * and freezes the collected list. Builder gathers items copy-on-write, tracked by bit 0 of
 * bitField0, and buildPartial hands its list to the new message. The encoded size is cached on
 * first use, and a() writes items and then unknown fields.
 */
package app.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PageList extends cp.i_2 implements cp.r_2 {

    /**
     * Each call to c runs the parsing constructor for a new message; Builder.m parses through this
     * field.
     */
    public static cp.s_2<PageList> PARSER = new cp.b_2<PageList>() {
        public PageList c(cp.e_2 input, cp.g_2 extensionRegistry)
                throws cp.k_2 {
            return new PageList(input, extensionRegistry);
        }
    };
    /**
     * Built with the noInit constructor and then initFields, so its items is an empty list;
     * Builder.f returns early for this exact object.
     */
    public static final PageList defaultInstance;

    /**
     * Holds the unhandled tags gathered while parsing; a() and getSerializedSize add them after
     * the items.
     */
    public final cp.d_2 unknownFields;
    /**
     * -1 means not yet checked; isInitialized turns it into 1.
     */
    public byte memoizedIsInitialized;

    public int memoizedSerializedSize;

    public List<MediaFileAgent> items;

    static {
        defaultInstance = new PageList(true);
        defaultInstance.initFields();
    }

    public PageList(cp.e_2 input, cp.g_2 extensionRegistry)
            throws cp.k_2 {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        // Bit 0 records that items was replaced by a new ArrayList; before that it is the empty
        // list from initFields, which rejects add.
        int mutable_bitField0_ = 0;
        cp.d_2.b_2 unknownFields =
                cp.d_2.t();
        cp.f_2 output = cp.f_2.J(unknownFields, 1);
        try {
            boolean done = false;
            while (!done) {
                int tag = input.K();
                switch (tag) {
                    case 0: {
                        done = true;
                        break;
                    }
                    default: {
                        // Tags other than 0 and 10 go to j with the unknown-field output; a false
                        // result ends parsing.
                        if (!j(input, output, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Each tag 10 adds one item parsed by MediaFileAgent.PARSER; the first swaps
                    // in a fresh ArrayList so later ones append to it.
                    case 10: {
                        if ((mutable_bitField0_ & 0x1) != 0x1) {
                            this.items = new ArrayList<MediaFileAgent>();
                            mutable_bitField0_ |= 0x1;
                        }
                        this.items.add(input.u(MediaFileAgent.PARSER, extensionRegistry));
                        continue;
                    }
                }
            }
        } catch (cp.k_2 e) {
            throw e.i(this);
        } catch (IOException e) {
            throw new cp.k_2(e.getMessage()).i(this);
        } finally {
            // Runs on success and failure alike; only a list this parse created is frozen, since
            // otherwise items is still the immutable empty list.
            if ((mutable_bitField0_ & 0x1) == 0x1) {
                this.items = Collections.unmodifiableList(this.items);
            }
            try {
                // The nested finally assigns the final unknownFields on every path, even when
                // output.I() throws an ignored IOException.
                output.I();
            } catch (IOException ignored) {
            } finally {
                this.unknownFields = unknownFields.o();
            }
            g();
        }
    }

    public PageList(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = cp.d_2.a;
    }

    public static PageList getDefaultInstance() {
        return defaultInstance;
    }

    public static Builder newBuilder() {
        return PageList.Builder.create();
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder(PageList prototype) {
        return newBuilder().f(prototype);
    }

    public Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public void a(cp.f_2 output)
            throws IOException {
        // Called only to fill memoizedSerializedSize before any item is written; its result is
        // discarded.
        getSerializedSize();
        for (int i = 0; i < this.items.size(); i++) {
            output.d0(1, this.items.get(i));
        }
        output.i0(this.unknownFields);
    }

    public cp.s_2<PageList> getParserForType() {
        return PageList.PARSER;
    }

    public int getSerializedSize() {
        // Reuses the first computed value, so later changes are not counted. The total is s(1,
        // item) summed over items plus unknownFields.size(); with no items and no unknown bytes it
        // is 0.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < this.items.size(); i++) {
            size += cp.f_2.s(1, this.items.get(i));
        }
        size += this.unknownFields.size();
        return this.memoizedSerializedSize = size;
    }

    public final boolean isInitialized() {
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public int getItemsCount() {
        return this.items.size();
    }

    public List<MediaFileAgent> getItemsList() {
        return this.items;
    }

    public final void initFields() {
        this.items = Collections.emptyList();
    }

    public PageList(cp.i_2.b_2 builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.e();
    }

    public static final class Builder extends cp.i_2.b_2<PageList, Builder> implements cp.r_2 {

        /**
         * Bit 0 set means items is an ArrayList this builder created and may add to; clear means
         * it may be shared or frozen and must be copied first.
         */
        public int bitField0;
        public List<MediaFileAgent> items;

        public Builder() {
            this.items = Collections.emptyList();
            this.maybeForceBuilderInitialization();
        }

        public static Builder create() {
            return newBuilderInstance();
        }

        public static Builder newBuilderInstance() {
            return new Builder();
        }

        public Builder clone() {
            return newBuilderInstance().f(this.buildPartial());
        }

        public PageList build() {
            PageList result = this.buildPartial();
            if (!result.isInitialized()) {
                throw cp.a_2.a_3.c(result);
            }
            return result;
        }

        /**
         * Example: a builder that added a and b owns [a, b]; buildPartial wraps it unmodifiable,
         * clears bit 0 and shares it with the result, so a later add copies instead of changing
         * the built message.
         */
        public PageList buildPartial() {
            PageList result = new PageList(this);
            if ((this.bitField0 & 0x1) == 0x1) {
                this.items = Collections.unmodifiableList(this.items);
                this.bitField0 &= 0xFFFFFFFE;
            }
            result.items = this.items;
            return result;
        }

        @Override
        public Builder f(PageList other) {
            if (other == PageList.getDefaultInstance()) {
                return this;
            }
            if (!other.items.isEmpty()) {
                if (this.items.isEmpty()) {
                    this.items = other.items;
                    this.bitField0 &= 0xFFFFFFFE;
                } else {
                    this.ensureItemsIsMutable();
                    this.items.addAll(other.items);
                }
            }
            this.g(this.e().c(other.unknownFields));
            return this;
        }

        @Override
        public Builder m(cp.e_2 input, cp.g_2 extensionRegistry)
                throws IOException {
            PageList parsedMessage = null;
            try {
                parsedMessage = PageList.PARSER.c(input, extensionRegistry);
            } catch (cp.k_2 e) {
                parsedMessage = (PageList) e.a();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    this.f(parsedMessage);
                }
            }
            return this;
        }

        public final void ensureItemsIsMutable() {
            // Copies only when bit 0 is clear, then sets it so later adds reuse the copy.
            if ((this.bitField0 & 0x1) != 0x1) {
                this.items = new ArrayList<MediaFileAgent>(this.items);
                this.bitField0 |= 0x1;
            }
        }

        public final void maybeForceBuilderInitialization() {
        }
    }
}

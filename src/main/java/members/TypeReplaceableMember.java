/*
 * Declares a callable member that yields a replacement member built from a first type, a list of
 * types, a last type and one keyed extra-data pair.
 */
package members;

import java.util.List;

import descriptors.Callable;
import descriptors.CallableMember;
import types.TypeRef;
import util.Pair;

public interface TypeReplaceableMember extends CallableMember {
    TypeReplaceableMember replaceTypes(TypeRef firstType, List<TypeRef> types, TypeRef lastType,
            Pair<Callable.DataKey<?>, ?> extraData);
}

/*
 * A map-based store that binds ids to objects and resolves them later. The map is created on the
 * first bind. Binding the same key twice throws. Lookups before any bind return null. Each
 * deserialization gets a new empty store.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class MapPojoStore
    implements ObjectIdResolver
{
    protected Map<ObjectIdGenerator.IdKey,Object> _pojos;

    @Override
    public void bindItem(ObjectIdGenerator.IdKey key, Object pojo)
    {
        // The map is created lazily, so the duplicate check only applies once something has been
        // bound.
        if (_pojos == null) {
            _pojos = new HashMap<>();
        } else if (_pojos.containsKey(key)) {
            throw new IllegalStateException("Already had POJO for id (" + key.key.getClass().getName() + ") ["+key+"]");
        }
        _pojos.put(key, pojo);
    }

    @Override
    public boolean canUseFor(ObjectIdResolver otherStore) {
        // Only an object of exactly this class matches, not a subclass.
        return (otherStore.getClass() == MapPojoStore.class);
    }

    @Override
    public Object resolveId(ObjectIdGenerator.IdKey key) {
        return (_pojos == null) ? null : _pojos.get(key);
    }

    @Override
    public ObjectIdResolver newForDeserialization(Object context) {
        return new MapPojoStore();
    }
}

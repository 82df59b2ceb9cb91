/*
 * Keeps event type codes as a string of single digits and converts it to and from a stored form
 * that begins with "st".
 */
package app.media.model

class EventList(val events:String) {

    companion object{
        fun isFormatted(str:String):Boolean{
            return str.trim().startsWith("st")
        }
        /**
         * Removes every "st" in the string, not only the leading one, and does not trim the spaces
         * that isFormatted allows.
         */
        fun fromFormatted(formatEvent:String):EventList{
            return EventList(formatEvent.replace("st",""))
        }
        /**
         * Each of 1, 2, 3 and 0 is appended at most once, in that fixed order, and any other value
         * is ignored, so fromTypes(0, 2, 2) gives "20".
         */
        fun fromTypes(vararg types:Int):EventList{
            val builder=StringBuilder()
            if (1 in types){
                builder.append(1)
            }
            if (2 in types){
                builder.append(2)
            }
            if (3 in types){
                builder.append(3)
            }
            if (0 in types){
                builder.append(0)
            }
            return EventList(builder.toString())
        }
    }

    fun toStorageString():String{
        return "st$events"
    }

    fun containsEvent(event:Int):Boolean{
        return events.contains(event.toString())
    }

}

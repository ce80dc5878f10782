/*
 * Wraps a UserMetadata instance, held privately and exposed by no member.
 */
package app.crashreport

import metadata.UserMetadata

class UserMetadataHolder(
    private val userMetadata: UserMetadata,
)
